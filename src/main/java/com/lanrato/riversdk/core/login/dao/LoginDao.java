/*
 * Reads and writes login and account data in two named preference stores through
 * ApplicationPrefUtils. The realtime store holds the current session: user id, account name,
 * tokens, login and bind state, and role data. clearRealtimeLoginData wipes it all at once. The
 * persistent store holds what outlives a session: the last account and password, a short list of
 * saved accounts, the auto-login, first-login and deeplink flags, language and locale.
 * updateUserProfileInApps fills the UserInformation singleton and the realtime store from a server
 * JSON object. updateUserProfileInMemory writes the persistent side after a login.
 */
package com.lanrato.riversdk.core.login.dao;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.login.model.UserInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SharePrefUtil;
import com.lanrato.riversdk.core.model.UserInformation;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 封装登录相关的sp类。
 */
public class LoginDao implements SharePrefUtil {
    public static final String TAG = "LoginDao";
    // 保存多个账号信息
    public static final int LIMIT_ACCOUNTS = 3;
    // 保存登录实时相关登录状态，登录用户相关信息
    protected static String RIVERSDK_REALITIME_LOGIN_SP_STORAGE = "RIVERSDK_REALITIME_LOGIN_SP_STORAGE";
    // 保存登录相关持久化数据
    protected static String RIVERSDK_LOGIN_SP_STORAGE = "RIVERSDK_LOGIN_SP_STORAGE";

    @Override
    public void setString(Context context, String key, String value) {

    }

    @Override
    public String getString(Context context, String key, String defValue) {
        return null;
    }

    @Override
    public void setInt(Context context, String key, int value) {

    }

    @Override
    public int getInt(Context context, String key, int defValue) {
        return 0;
    }

    @Override
    public void setBool(Context context, String key, boolean value) {

    }

    @Override
    public boolean getBool(Context context, String key, boolean defValue) {
        return false;
    }

    @Override
    public void setBundle(Context context, Bundle bundle) {

    }

    /**
     * 保存该角色信息。
     *
     * @param context
     * @param serverCode
     * @param roleId
     * @param roleName
     * @param roleLevel
     */
    public void saveRoleInfo(Context context, String serverCode, String roleId, String roleName, String roleLevel) {
        UserInformation.getInstance().setServerId(serverCode);
        UserInformation.getInstance().setRoleId(roleId);
        UserInformation.getInstance().setRoleName(roleName);
        UserInformation.getInstance().setRoleLevel(roleLevel);

        // The four keys in this bundle are the ones read back by getServerId, getRoleId,
        // getRoleName and getRoleLevel. The singleton calls above keep the same values in memory.
        Bundle bundle = new Bundle();
        bundle.putString("PREF_SERVER_CODE", serverCode);
        bundle.putString("PREF_ROLE_ID", roleId);
        bundle.putString("PREF_ROLE_NAME", roleName);
        bundle.putString("PREF_ROLE_LEVEL", roleLevel);
        ApplicationPrefUtils.setBundle(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, bundle);
    }

    /**
     * 设置当前登录用户ID
     *
     * @param context
     * @param userId
     */
    public void setUserId(Context context, String userId) {
        ApplicationPrefUtils.setString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, "PREF_USERID", userId);
    }

    /**
     * 获取当前登录玩家userId
     *
     * @param context
     * @return
     */
    public String getUserId(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, "PREF_USERID", "");
    }

    /**
     * 获取当前玩家账号类型
     *
     * @param context
     * @return
     */
    public UserType getCurUserType(Context context) {
        // If nothing was stored, the default is the string form of UserType.NULL_TYPE, so the
        // result is whatever UserType.toUserType maps that string to.
        String userTypeStr = ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE,
                "PREF_CUR_USERTYPE", UserType.NULL_TYPE.toString());
        return UserType.toUserType(userTypeStr);
    }

    /**
     * 保存当前玩家账号类型
     *
     * @param context
     * @param userType
     */
    public void setCurUserType(Context context, UserType userType) {
        // A null type skips the write, so the stored value is not changed.
        if (userType != null) {
            ApplicationPrefUtils.setString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, "PREF_CUR_USERTYPE", userType.toString());
        }
    }


    /**
     * 设置当前登录账号名称名称
     *
     * @param context
     * @param account
     */
    public void setLoginAccount(Context context, String account) {
        ApplicationPrefUtils.setString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, "PREF_USERNAME", account);
    }

    /**
     * 获取当前登录账号名称
     *
     * @param context
     * @return
     */
    public String getLoginAccount(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, "PREF_USERNAME", "");
    }

    /**
     * 判断用户是否已经绑定
     *
     * @param context
     * @return flag
     */
    public boolean isBind(Context context) {
        // Written as part of the bundle in updateUserProfileInApps or through setIsBind. It reads
        // false after the realtime store is cleared.
        return ApplicationPrefUtils.getBoolean(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, "PREF_ISBIND", false);
    }

    /**
     * 保存用户绑定
     *
     * @param context
     * @param isBind
     */
    public void setIsBind(Context context, boolean isBind) {
        ApplicationPrefUtils.setBoolean(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, "PREF_ISBIND", isBind);
    }


    /**
     * 获取当前登录状态
     *
     * @param context
     * @return
     */
    public boolean getLoginStatus(Context context) {
        // updateUserProfileInApps sets this to true. clearRealtimeLoginData brings it back to the
        // false default.
        return ApplicationPrefUtils.getBoolean(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, "PREF_LOGON_STATUS", false);
    }

    /**
     * 保存当前登录状态
     *
     * @param context
     * @param loginStatus
     */
    public void setLoginStatus(Context context, boolean loginStatus) {
        ApplicationPrefUtils.setBoolean(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, "PREF_LOGON_STATUS", loginStatus);
    }

    /**
     * 获取当前登录token
     *
     * @param context
     * @return
     */
    public String getLoginToken(Context context) {
        // This class has no single-key setter for the token. It is written by the bundle in
        // updateUserProfileInApps, or by a caller that uses setRealtimeData or setRealtimeBundle
        // with the same key.
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, "PREF_LOGIN_TOKEN", "");
    }

    /**
     * 获取登录时间戳
     *
     * @param context
     * @return
     */
    public String getLoginTimeStamp(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, "PREF_LOGIN_TIMESTAMP", "");
    }

    /**
     * 获取当前登录用户的GameToken
     *
     * @param context
     * @return
     */
    public String getGameToken(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, "PREF_GAME_TOKEN", "");
    }

    /**
     * 获取服务器编码
     *
     * @param context
     * @return
     */
    public String getServerId(Context context) {
        // Stored under PREF_SERVER_CODE by saveRoleInfo. It is empty until a role has been saved
        // in this session.
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, "PREF_SERVER_CODE", "");
    }

    /**
     * 获取当前玩家角色等级
     *
     * @param context
     * @return
     */
    public String getRoleLevel(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, "PREF_ROLE_LEVEL", "");
    }

    /**
     * 获取角色ID
     *
     * @param context
     * @return
     */
    public String getRoleId(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, "PREF_ROLE_ID", "");
    }

    /**
     * 获取角色名
     *
     * @return
     */
    public String getRoleName(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, "PREF_ROLE_NAME", "");
    }

    /**
     * Takes the fields ID, BINDING_USER, LOGIN_ACCOUNT, GAME_TOKEN, LOGIN_TOKEN, TIMESTAMP,
     * IS_BINDING and USER_TYPE from the server object. It copies them into the UserInformation
     * singleton and then into the realtime store, and marks the session as logged in. A null
     * dataObject does nothing.
     */
    public void updateUserProfileInApps(Context context, UserType userType, JSONObject dataObject) {
        if (dataObject != null) {
            if (dataObject.optString("ID") == null
                    || dataObject.optString("LOGIN_ACCOUNT") == null) {
                LogHelper.e(TAG, "updateUserProfile:important params is null");
                return;
            }

            LogHelper.i(TAG, "updateUserProfile userId:" + dataObject.optString("ID"));
            String userId = dataObject.optString("ID");
            UserInformation.getInstance().setUserId(userId);

            String bindingUser = dataObject.optString("BINDING_USER");
            UserInformation.getInstance().setBinging_user(bindingUser);

            String loginAccount = dataObject.optString("LOGIN_ACCOUNT");
            UserInformation.getInstance().setLoginAccount(loginAccount);

            String tempGameToken = dataObject.optString("GAME_TOKEN");
            String tempLoginToken = dataObject.optString("LOGIN_TOKEN");
            UserInformation.getInstance().setGameToken(tempGameToken);
            UserInformation.getInstance().setLoginToken(tempLoginToken);

            String loginTimeStamp = dataObject.optString("TIMESTAMP");
            UserInformation.getInstance().setLoginTimeStamp(loginTimeStamp);
            UserInformation.getInstance().setLoginStatus(true);

            //设置当前账号类型
            if (userType != null) {
                UserInformation.getInstance().setCurUserType(userType);
            }

            // org.json optInt gives 0 for a missing key. So IS_BINDING 1 means bound and the shown
            // account name becomes BINDING_USER. Otherwise USER_TYPE 0, or no USER_TYPE key at
            // all, also counts as bound. Example: IS_BINDING 1, LOGIN_ACCOUNT "guest1",
            // BINDING_USER "acct1" stores PREF_USERNAME "acct1" and PREF_ISBIND true.
            boolean isBind = false;
            // 判断是否绑定
            if (dataObject.optInt("IS_BINDING") == 1) {
                isBind = true;
                loginAccount = bindingUser;
                UserInformation.getInstance().setLoginAccount(loginAccount);//如果是绑定账号，则要从bindingUser取出名称
            } else if (dataObject.optInt("USER_TYPE") == 0) {
                isBind = true;
            }

            UserInformation.getInstance().setBind(isBind);

            // All session keys go out in one setBundle call. PREF_CUR_USERTYPE is left out of the
            // bundle when userType is null.
            Bundle userBundle = new Bundle();
            userBundle.putString("PREF_USERID", userId);
            userBundle.putString("PREF_BINDINGUSER", bindingUser);
            userBundle.putString("PREF_USERNAME", loginAccount);
            userBundle.putBoolean("PREF_LOGON_STATUS", true);
            userBundle.putString("PREF_LOGIN_TOKEN", tempLoginToken);
            userBundle.putString("PREF_GAME_TOKEN", tempGameToken);
            userBundle.putString("PREF_LOGIN_TIMESTAMP", loginTimeStamp);
            if (userType != null) {
                userBundle.putString("PREF_CUR_USERTYPE", userType.toString());
            }
            userBundle.putBoolean("PREF_ISBIND", isBind);
            ApplicationPrefUtils.setBundle(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, userBundle);
        }
    }


    /**
     * 登出后，清除实时登录相关SharePref数据
     */
    public void clearRealtimeLoginData(Context context) {
        // Removes every realtime key, including the role data from saveRoleInfo. The persistent
        // store is not touched.
        ApplicationPrefUtils.clear(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE);
    }

    /**
     * 保存最后一次登录账号信息
     *
     * @param context
     * @param account
     */
    public void setLastLoginAccount(Context context, String account) {
        ApplicationPrefUtils.setString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_USERNAME", account);
    }

    /**
     * 获取最后一次登录的账号信息
     *
     * @param context
     * @return
     */
    public String getLastLoginAccount(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_USERNAME", "");
    }


    /**
     * 保持最后一次登录的账号密码
     *
     * @param context
     * @param pwd
     */
    public void setLastLoginPwd(Context context, String pwd) {
        // Stored as given. addAccountInfo also keeps the same password inside the PREF_ACCOUNTS
        // list.
        ApplicationPrefUtils.setString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_PWD", pwd);
    }

    /**
     * 获取最后一次登录的账号密码
     *
     * @param context
     * @return
     */
    public String getLastLoginPwd(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_PWD", "");
    }


    /**
     * 获取最后一次登录的账号类型
     *
     * @param context
     */
    public String getUserType(Context context) {
        // Returns the raw stored string, "" if never set, unlike getCurUserType, which converts to
        // a UserType.
        return ApplicationPrefUtils.getString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_USERTYPE", "");
    }

    /**
     * 保持最后一次登录的账号类型
     *
     * @param context
     */
    public void setUserType(Context context, UserType userType) {
        if (userType != null) {
            ApplicationPrefUtils.setString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_USERTYPE", userType.toString());
        }
    }

    /**
     * 保存是否自动登录
     *
     * @param context
     * @param flag
     */
    public void setAutoLoginFlag(Context context, boolean flag) {
        ApplicationPrefUtils.setBoolean(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_AUTO_LOGON_FLAG", flag);
    }


    /**
     * 获取当前是否自动登录标志位
     *
     * @param context
     * @return 是否自动登录
     */
    public boolean getAutoLoginFlag(Context context) {
        return ApplicationPrefUtils.getBoolean(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_AUTO_LOGON_FLAG", false);
    }

    /**
     * 获取当前登录标志位
     *
     * @param context
     * @return
     */
    public int getFirstLoginFlag(Context context) {
        // Reads 1 until setFirstLoginFlag has written a value.
        return ApplicationPrefUtils.getInt(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_FIRST_LOGON_FLAG", 1);
    }

    /**
     * 保存当前登录标志位
     *
     * @param context
     * @param flag
     */
    public void setFirstLoginFlag(Context context, int flag) {
        ApplicationPrefUtils.setInt(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_FIRST_LOGON_FLAG", flag);
    }

    /**
     * 获取是否是deeplink登录
     *
     * @param context
     * @return
     */
    public int getDeeplinkFlag(Context context) {
        // Reads 0 until setDeeplinkFlag has written a value.
        return ApplicationPrefUtils.getInt(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_DEEPLINK_FLAG", 0);
    }

    /**
     * 保存是否是deeplink登录
     *
     * @param context
     * @param flag
     */
    public void setDeeplinkFlag(Context context, int flag) {
        ApplicationPrefUtils.setInt(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_DEEPLINK_FLAG", flag);
    }

    /**
     * 获取deeplink URl
     *
     * @param context
     * @return
     */
    public String getDeeplinkUrl(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_DEEPLINK_URL", "");
    }

    /**
     * 保存deeplink 链接url
     *
     * @param context
     * @param deeplink
     */
    public void setDeeplinkUrl(Context context, String deeplink) {
        ApplicationPrefUtils.setString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_DEEPLINK_URL", deeplink);
    }

    /**
     * 获取第三方登录选项
     *
     * @param context
     * @return
     */
    public String getThridPlatform(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_THRID_PLATFORM", "");
    }

    /**
     * 保存第三方登录选项
     *
     * @param context
     * @param thridPlatform
     */
    public void setThridPlatform(Context context, String thridPlatform) {
        ApplicationPrefUtils.setString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_THRID_PLATFORM", thridPlatform);
    }


    /**
     * 保存GPID
     *
     * @param context
     * @param gpid
     */
    public void setGPId(Context context, String gpid) {
        ApplicationPrefUtils.setString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_GPID", gpid);
    }


    /**
     * 获取GPID
     *
     * @param context
     * @return
     */
    public String getGPId(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_GPID", "");
    }


    /**
     * 将相关登录、用户相关信息保存至本地。
     *
     * @param context
     * @param userName
     * @param password
     * @param userType
     */
    public void updateUserProfileInMemory(Context context, String userName,
                                          String password, UserType userType) {
        // Credentials are remembered only for NORMAL_TYPE logins with a non-empty name and
        // password. Every other call still records the user type, unless it is null, and turns
        // auto-login on.
        if (UserType.NORMAL_TYPE == userType && StringVerifyUtil.isNotEmpty(userName) && StringVerifyUtil.isNotEmpty(password)) {
            setLastLoginAccount(context, userName);
            setLastLoginPwd(context, password);
            addAccountInfo(context, userName, password);
        }

        setUserType(context, userType);
        // 自动登录的字段设置为true。
        setAutoLoginFlag(context, true);
    }

    /**
     * 保存账号、密码信息
     *
     * @param context
     * @param account
     * @param pwd
     */
    public void addAccountInfo(Context context, String account, String pwd) {
        // PREF_ACCOUNTS holds entries "account-password", each followed by a comma, newest first.
        // The account is the text before the first dash, so a password may contain dashes. If
        // either argument is empty, nothing is stored.
        if (!StringVerifyUtil.isEmpty(account) && !StringVerifyUtil.isEmpty(pwd)) {
            String accounts = ApplicationPrefUtils.getString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_ACCOUNTS", "");
            String cur_account_info = account + "-" + pwd;
            String new_account_info = null;
            if (StringVerifyUtil.isNotEmpty(accounts)) {
                // Java split drops the trailing empty piece, so "a-1,b-2," gives two entries.
                String[] accountInfoArray = accounts.split(",");
                if (accountInfoArray == null || accountInfoArray.length == 0) {
                    new_account_info = cur_account_info + ",";
                    return;
                }

                boolean isExist = false;
                for (int i = 0; i < accountInfoArray.length; i++) {
                    String temp_accountInfo = accountInfoArray[i];
                    String[] accountInfos = temp_accountInfo.split("-", 2);
                    String temp_account = accountInfos[0];
                    String temp_pwd = accountInfos[1];

                    // An account that is already listed keeps its position. Example: "a-1,b-2,"
                    // with account b and password 9 becomes "a-1,b-9,". With password 2 the list
                    // is left as it is.
                    if (temp_account.equals(account)) {
                        if (!temp_pwd.equals(pwd)) {
                            accountInfoArray[i] = cur_account_info;
                            new_account_info = TextUtils.join(",", accountInfoArray) + ",";
                        }
                        isExist = true;
                        break;
                    }
                }

                //只保存3个账号以内信息
                if (!isExist) {
                    // A new account goes to the front. Once the list holds LIMIT_ACCOUNTS or more
                    // entries, only the first two old ones are kept. Example: "c-3,b-2,a-1," plus
                    // d with password 4 gives "d-4,c-3,b-2,".
                    if (accountInfoArray.length < LIMIT_ACCOUNTS) {
                        new_account_info = cur_account_info + "," + accounts;
                    } else {
                        StringBuffer sb = new StringBuffer();
                        sb.append(cur_account_info).append(",");
                        for (int i = 0; i < LIMIT_ACCOUNTS - 1; i++) {
                            sb.append(accountInfoArray[i]).append(",");
                        }
                        new_account_info = sb.toString();
                    }
                }
            } else {
                // First saved account. The stored value becomes "account-password,".
                new_account_info = cur_account_info + ",";
            }

            // 账号已存在且密码未变时无需更新
            if (new_account_info != null) {
                ApplicationPrefUtils.setString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_ACCOUNTS", new_account_info);
            }
        }
    }

    /**
     * 删除相关账号信息
     *
     * @param context
     * @param account
     */
    public void deleteAccountInfo(Context context, String account) {
        // Rebuilds the list without the entries whose account part matches, keeping their order.
        // It writes the result back even when nothing matched, and the result is "" when every
        // entry is removed.
        String accounts = ApplicationPrefUtils.getString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_ACCOUNTS", "");
        if (StringVerifyUtil.isNotEmpty(accounts)) {
            String[] accountInfoArray = accounts.split(",");
            if (accountInfoArray == null || accountInfoArray.length == 0) {
                return;
            }

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < accountInfoArray.length; i++) {
                if (!accountInfoArray[i].split("-", 2)[0].equals(account)) {
                    sb.append(accountInfoArray[i]).append(",");
                }
            }
            ApplicationPrefUtils.setString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_ACCOUNTS", sb.toString());
        }
    }

    /**
     * 获取所有登录过的账号
     *
     * @param context
     * @return
     */
    public ArrayList<UserInfo> getAllAccountInfo(Context context) {
        // Entries come back in stored order, newest first. The text before the first dash becomes
        // the account and the rest becomes the password. An empty store gives an empty list.
        String accounts = ApplicationPrefUtils.getString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_ACCOUNTS", "");
        ArrayList<UserInfo> accountList = new ArrayList<UserInfo>();
        if (StringVerifyUtil.isNotEmpty(accounts)) {
            String[] accountStrs = accounts.split(",");
            if (accountStrs == null || accountStrs.length == 0) {
                return accountList;
            }

            for (int i = 0; i < accountStrs.length; i++) {
                String[] tempArr = accountStrs[i].split("-", 2);
                accountList.add(new UserInfo(tempArr[0], tempArr[1]));
            }
        }
        return accountList;
    }


    /**
     * 获取 应用当前语言.
     */
    public String getAppLanguage(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_APPLANGUAGE", "");
    }

    public void setAppLanguage(Context context, String appLanguage) {
        ApplicationPrefUtils.setString(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_APPLANGUAGE", appLanguage);
    }

    /**
     * 获取应用地区设置
     *
     * @param context
     * @return
     */
    public int getAppLocale(Context context) {
        // Reads 0 until setAppLocale has written a value.
        return ApplicationPrefUtils.getInt(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_APP_LOCALE", 0);
    }

    /**
     * 设置应用地区设置
     *
     * @param context
     * @param locale
     */
    public void setAppLocale(Context context, int locale) {
        ApplicationPrefUtils.setInt(context, RIVERSDK_LOGIN_SP_STORAGE, "PREF_APP_LOCALE", locale);
    }

    /**
     * 存储实时数据，自动判断类型
     *
     * @param context
     * @param key
     * @param value
     */
    public void setRealtimeData(Context context, String key, Object value) {
        // Goes to the realtime store, so the value is lost when clearRealtimeLoginData runs.
        setData(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, key, value);
    }

    /**
     * 存储持久化数据，自动判断类型
     *
     * @param context
     * @param key
     * @param value
     */
    public void setPermData(Context context, String key, Object value) {
        setData(context, RIVERSDK_LOGIN_SP_STORAGE, key, value);
    }

    /**
     * Chooses the setter by the value's runtime type: String, Integer or Boolean. Any other type,
     * and null (instanceof is false for null), is ignored without a write. Example:
     * setPermData(ctx, "K", 5) ends in setInt with 5.
     */
    protected void setData(Context context, String fileName, String key, Object value) {
        if (value instanceof String) {
            if (value != null) {
                ApplicationPrefUtils.setString(context, fileName, key, value.toString());
            }
        } else if (value instanceof Integer) {
            if (value != null) {
                ApplicationPrefUtils.setInt(context, fileName, key, (Integer) value);
            }
        } else if (value instanceof Boolean) {
            if (value != null) {
                ApplicationPrefUtils.setBoolean(context, fileName, key, (Boolean) value);
            }
        }
    }

    /**
     * 存储实时数据
     *
     * @param context
     * @param bundle
     */
    public void setRealtimeBundle(Context context, Bundle bundle) {
        // Writes into the realtime store, so these values are also removed by
        // clearRealtimeLoginData.
        ApplicationPrefUtils.setBundle(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, bundle);
    }

    /**
     * 存储持久化数据
     *
     * @param context
     * @param bundle
     */
    public void setPermBundle(Context context, Bundle bundle) {
        ApplicationPrefUtils.setBundle(context, RIVERSDK_LOGIN_SP_STORAGE, bundle);
    }

}
