package com.lanrato.riversdk.core.model;

import android.content.Context;

import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.login.model.UserType;

/**
 * 当前用户信息: 内存中保存, 为空时从 LoginDao 的本地存储读取
 */
public class UserInformation {
    public static final String TAG = "UserInformation";

    private static volatile UserInformation instance;

    private Context mContext;
    private LoginDao mLoginDao = new LoginDao();

    private String userId = "";
    private String loginAccount = "";
    private String bindingUser = "";
    private String gameToken = "";
    private String loginToken = "";
    private String loginTimeStamp = "";
    private boolean loginStatus = false;
    private boolean isBind = false;
    private UserType curUserType = UserType.NULL_TYPE;
    private String thirdPlatform = "";

    private String serverId = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";

    private int firstRunFlag = 0;
    private int deeplinkFlag = 0;
    private String deepLinkURL = "";
    private String appLanguage = "";
    private int appLocale = 0;

    public static UserInformation getInstance() {
        if (instance == null) {
            synchronized (UserInformation.class) {
                if (instance == null) {
                    instance = new UserInformation();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
    }

    /** 登出时清除内存中的登录信息 */
    public void resetUserInformation() {
        userId = "";
        loginAccount = "";
        bindingUser = "";
        gameToken = "";
        loginToken = "";
        loginTimeStamp = "";
        loginStatus = false;
        isBind = false;
        curUserType = UserType.NULL_TYPE;
        serverId = "";
        roleId = "";
        roleName = "";
        roleLevel = "";
    }

    public void clearInfo(Context context) {
        resetUserInformation();
        mContext = null;
    }

    public String getUserId() {
        if (StringVerifyUtil.isEmpty(userId) && mContext != null) {
            userId = mLoginDao.getUserId(mContext);
        }
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginAccount() {
        if (StringVerifyUtil.isEmpty(loginAccount) && mContext != null) {
            loginAccount = mLoginDao.getLoginAccount(mContext);
        }
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setBinging_user(String bindingUser) {
        this.bindingUser = bindingUser;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public String getLoginToken() {
        if (StringVerifyUtil.isEmpty(loginToken) && mContext != null) {
            loginToken = mLoginDao.getLoginToken(mContext);
        }
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setLoginTimeStamp(String loginTimeStamp) {
        this.loginTimeStamp = loginTimeStamp;
    }

    public boolean getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setBind(boolean isBind) {
        this.isBind = isBind;
    }

    public UserType getCurUserType() {
        if (curUserType == UserType.NULL_TYPE && mContext != null) {
            curUserType = mLoginDao.getCurUserType(mContext);
        }
        return curUserType;
    }

    public void setCurUserType(UserType userType) {
        this.curUserType = userType;
        if (mContext != null) {
            mLoginDao.setCurUserType(mContext, userType);
        }
    }

    public String getThirdPlatform() {
        if (StringVerifyUtil.isEmpty(thirdPlatform) && mContext != null) {
            thirdPlatform = mLoginDao.getThridPlatform(mContext);
        }
        return thirdPlatform;
    }

    public void setThirdPlatform(String thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
        if (mContext != null) {
            mLoginDao.setThridPlatform(mContext, thirdPlatform);
        }
    }

    public String getServerId() {
        if (StringVerifyUtil.isEmpty(serverId) && mContext != null) {
            serverId = mLoginDao.getServerId(mContext);
        }
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getFirstRunFlag() {
        return firstRunFlag;
    }

    public void setFirstRunFlag(int firstRunFlag) {
        this.firstRunFlag = firstRunFlag;
    }

    public int getDeeplinkFlag() {
        if (deeplinkFlag == 0 && mContext != null) {
            deeplinkFlag = mLoginDao.getDeeplinkFlag(mContext);
        }
        return deeplinkFlag;
    }

    public void setDeeplinkFlag(Context context, int flag) {
        this.deeplinkFlag = flag;
        mLoginDao.setDeeplinkFlag(context, flag);
    }

    public String getDeepLinkURL() {
        if (StringVerifyUtil.isEmpty(deepLinkURL) && mContext != null) {
            deepLinkURL = mLoginDao.getDeeplinkUrl(mContext);
        }
        return deepLinkURL;
    }

    public void setDeepLinkURL(Context context, String url) {
        this.deepLinkURL = url;
        mLoginDao.setDeeplinkUrl(context, url);
    }

    public String getAppLanguage() {
        if (StringVerifyUtil.isEmpty(appLanguage) && mContext != null) {
            appLanguage = mLoginDao.getAppLanguage(mContext);
        }
        return appLanguage;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
        if (mContext != null) {
            mLoginDao.setAppLanguage(mContext, appLanguage);
        }
    }

    public int getAppLocale() {
        if (appLocale == 0 && mContext != null) {
            appLocale = mLoginDao.getAppLocale(mContext);
        }
        return appLocale;
    }

    public void setAppLocale(int appLocale) {
        this.appLocale = appLocale;
        if (mContext != null) {
            mLoginDao.setAppLocale(mContext, appLocale);
        }
    }
}
