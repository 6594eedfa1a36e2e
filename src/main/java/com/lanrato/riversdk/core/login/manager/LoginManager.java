/*
 * Static helpers for login state and for reporting login failures. hasLogin and isThirdPlatLogin
 * answer from the UserInformation singleton and a UserType value. report gathers the current user
 * id and account from UserInformation, and the product, game code and package name from
 * SDKInformation, into one JSON object. It then passes that text, with an event key, to
 * AFSDKHelper.reportLoginErrorInfo. The string constants are the candidate values for that
 * eventKey argument.
 */
package com.lanrato.riversdk.core.login.manager;

import android.content.Context;

import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.dao.AFSDKHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    public static final int AUTH_FAIL_FLAG = 1;
    /**
     * Derived from AUTH_FAIL_FLAG, so it is 2, and changing the first also shifts this one.
     */
    public static final int LOGIN_FAIL_FLAG = AUTH_FAIL_FLAG + 1;

    public static final String NORMAL_LOGIN_EVENTKEY = "login";
    public static final String FACEBOOK_LOGIN_EVENTKEY = "facebook";
    public static final String TWITTER_LOGIN_EVENTKEY = "twitter";
    public static final String GOOGLE_LOGIN_EVENTKEY = "google";
    public static final String DIRECT_LOGIN_EVENTKEY = "dirlogin";
    public static final String MIGRATE_CODE_LOGIN_EVENTKEY = "migrate_code";
    public static final String HUAWEI_LOGIN_EVENTKEY = "huawei";
    public static final String REGISTER_EVENTKEY = "register";

    public static boolean hasLogin() {
        return UserInformation.getInstance().getLoginStatus();
    }

    public static boolean isThirdPlatLogin(UserType userType) {
        // True only for Facebook, Twitter and Google; null, NORMAL_TYPE, ANYNOMOUS_TYPE,
        // HUAWEI_TYPE, MIGRATE_CODE and NULL_TYPE all give false.
        return (null != userType) && ((UserType.FACEBOOK_TYPE == userType) || (UserType.TWITTER_TYPE == userType) || (UserType.GOOGLE_TYPE == userType));
    }

    public static void report(Context context, int errorCode, String eventKey, String msg) {
        String userId = UserInformation.getInstance().getUserId();
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        // The game id in the report comes from the PRODUCTID config entry, not from a separate
        // game id field.
        String productID = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String gamecode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String packagename = SDKInformation.getInstance().getPackageName();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(RequestEntity.MSG, msg);
            jsonObject.put(RequestEntity.ERRORCODE, errorCode);
            jsonObject.put(RequestEntity.USERID, userId);
            jsonObject.put(RequestEntity.GAMEID, productID);
            jsonObject.put(RequestEntity.GAMECODE, gamecode);
            jsonObject.put(RequestEntity.PACKAGENAME, packagename);
            jsonObject.put(RequestEntity.LOGINACCOUNT, loginAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AFSDKHelper.reportLoginErrorInfo(context, eventKey, jsonObject.toString());
    }
}
