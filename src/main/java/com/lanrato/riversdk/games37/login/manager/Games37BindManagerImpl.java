/*
 * Binds or unbinds a Google Play or Facebook account to the logged-in SDK account. Each public
 * entry point first logs out of the chosen platform through Games37LoginManagerImpl. For a bind it
 * then runs that platform's SDK login to get tokens. It posts a signed request to the account
 * server and turns the JSON reply into a result map. Successful replies are written through
 * Games37LoginDao.updateUserBindInfo before the callback fires, so Games37UserInformation holds
 * the new state when the map is built. Any failure is passed to the one caller-supplied
 * ResultCallback.
 */
package com.lanrato.riversdk.games37.login.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.manager.BindManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.functions.facebook.FBLoginBehavior;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;
import com.lanrato.riversdk.functions.googleplay.login.GPLoginProxy;
import com.lanrato.riversdk.games37.login.dao.Games37LoginDao;
import com.lanrato.riversdk.games37.model.Games37UserInformation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * All members are static; the class keeps no state of its own and works only through the
 * singletons it calls.
 */
public class Games37BindManagerImpl extends BindManager {

    public static final String TAG = "Games37BindManagerImpl";

    /**
     * 先登出该平台，再去绑定
     *
     * @param activity
     * @param resultCallback
     */
    public static void bindPlatform(final Activity activity, final UserType userType, final ResultCallback<Map<String, String>> resultCallback) {

        // The bind starts only after the platform logout succeeds. A failure or error from the
        // logout goes straight to resultCallback with its original code and message.
        Games37LoginManagerImpl.platformLogout(activity, userType, new ResultCallback<Map<String, String>>() {

            @Override
            public void onSuccess(int statusCode, Map<String, String> params) {
                bind(activity, userType, resultCallback);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                resultCallback.onFailure(statusCode, errorMsg);
            }

            @Override
            public void onError(int code, String msg) {
                resultCallback.onError(code, msg);
            }
        });

    }

    private static void bind(final Activity activity, final UserType userType, final ResultCallback<Map<String, String>> resultCallback) {
        // Only FACEBOOK_TYPE and GOOGLE_TYPE start a bind. For any other UserType nothing happens
        // and resultCallback is never called.
        switch (userType) {
            case FACEBOOK_TYPE:
                bindFacebook(activity, resultCallback);
                break;
            case GOOGLE_TYPE:
                bindGooglePlay(activity, resultCallback);
                break;
            default:
                break;
        }
    }

    /**
     * static synchronized locks the class monitor, so this method and bindGooglePlay cannot run
     * their bodies at the same time.
     */
    private static synchronized void bindFacebook(final Activity activity, final ResultCallback<Map<String, String>> resultCallback) {
        FacebookWrapper.getInstance().facebookLogin(activity, false, FBLoginBehavior.FACEBOOK_APP, new FacebookWrapper.FBCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                // Both tokens come from the Facebook login result bundle and are sent as they are
                // to the server bind request, which also uses them in the signature.
                String accessToken = result.getString("accessToken"); // 用户当前的accessToken
                String businessToken = result.getString("businessToken");
                requestServerFacebookBind(activity, accessToken, businessToken, resultCallback);
            }

            @Override
            public void onFailed(int code, String msg) {
                // An empty error message from Facebook is replaced with the localized
                // network-error string, so the caller always gets some text.
                String errorMsg = StringVerifyUtil.isEmpty(msg) ? activity.getString(ResourceUtils.getStringId(activity, "k1_network_error_notice")) : msg;
                resultCallback.onFailure(code, errorMsg);
            }

            @Override
            public void onCancel() {
                String errorMsg = activity.getString(ResourceUtils.getStringId(activity,"k1_sdk_cancel_text"));
                // A cancelled Facebook login is reported as onFailure with code -1 and the
                // localized cancel text, not as onError.
                resultCallback.onFailure(-1, errorMsg);
            }
        });

    }

    private static synchronized void bindGooglePlay(final Activity activity, final ResultCallback<Map<String, String>> resultCallback) {
        // 从 strings.xml 中获取 Google Play服务器端ID
        String server_client_id = activity.getString(ResourceUtils.getStringId(activity, "google_play_server_client_id"));
        GPLoginProxy.getInstance().login(activity, server_client_id, new GPLoginProxy.LoginCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                String authCode = bundle.getString("authCode"); // 服务器数据（用于服务器使用GooglePlayid后台获取用户信息）
                String idToken = bundle.getString("idToken"); // token值（用于客户端验证）
                // authCode is used both as the "code" parameter and in the signature; idToken is
                // only sent as a parameter.
                requestServerGoogleBind(activity, authCode, idToken, resultCallback);
            }

            @Override
            public void onFailure(int code, String msg) {
                resultCallback.onFailure(code, msg);
            }
        });
    }

    private static void requestServerGoogleBind(final Activity activity, final String authCode, final String idToken, final ResultCallback<Map<String, String>> resultCallback) {
        LogHelper.d(TAG, "requestServerGoogleBind");
        // The third-platform marker is set before the request is sent, so it stays changed even if
        // the bind later fails.
        UserInformation.getInstance().setThirdPlatform("google");
        String type = "1";
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String gameServerId = UserInformation.getInstance().getServerId();
        String timestamp = CommonUtils.getSystemTimeMillis(); // 时间戳
        String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        String loginToken = UserInformation.getInstance().getLoginToken();

        String sign;
        String signParam;
        // The MD5 input is a plain concatenation in a fixed order, with no separators. For
        // example, loginAccount "u1", authCode "c", gameCode "g", timestamp "100" and secret "k"
        // hash the string "u1cg100k". The same values and order must be used when checking the
        // signature.
        signParam = loginAccount + authCode + gameCode + timestamp + secretKey;
        sign = MD5Util.getMd5(signParam);

        Bundle params = new Bundle();
        params.putString("timeStamp", timestamp);
        params.putString("idToken", idToken);
        params.putString("code", authCode);
        params.putString("loginAccount", loginAccount);
        params.putString("sign", sign);
        params.putString("loginToken", loginToken);
        params.putString("type", type);
        params.putString("gameServerId", gameServerId);
        params.putString("gameId", gameId);
        params.putString("gameCode", gameCode);
        // The secret key only goes into the hash; it is not put into the request parameters.
        RequestEntity requestParams = new RequestEntity(params);
        String url = "https://account-api.example/bind_gp/v2";
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                handleBindSuccess(activity, response, UserType.GOOGLE_TYPE, resultCallback);
            }

            @Override
            public void callbackError(String error) {
                // Transport errors come back as onError with code 10001. A reply from the server
                // that is not a success goes through onFailure with code 0 instead.
                resultCallback.onError(10001, error);
            }
        };
        DoRequestUtil.getInstance().doPostRequest(activity, url, requestParams, true, netCallback);
    }

    private static void requestServerFacebookBind(final Activity activity, final String accessToken, final String businessToken, final ResultCallback<Map<String, String>> resultCallback) {
        LogHelper.i(TAG, "requestServerFacebookBind");
        UserInformation.getInstance().setThirdPlatform("fb");
        String type = "1";
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameServerId = UserInformation.getInstance().getServerId();
        String timestamp = CommonUtils.getSystemTimeMillis(); // 时间戳
        String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        String appId = SDKInformation.getInstance().getSdkConfigMap().getStringData("FACEBOOK_APP_ID");
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        String loginToken = UserInformation.getInstance().getLoginToken();

        String sign;
        // Facebook adds appId and both tokens between loginAccount and gameCode. For example,
        // "u1", "app", "at", "bt", "g", "100" and "k" hash "u1appatbtg100k".
        String signParam = loginAccount + appId + accessToken + businessToken + gameCode + timestamp + secretKey;
        sign = MD5Util.getMd5(signParam);

        Bundle params = new Bundle();
        params.putString("timeStamp", timestamp);
        params.putString("accessToken", accessToken);
        params.putString("businessToken",businessToken);
        params.putString("appId", appId);
        params.putString("loginAccount", loginAccount);
        params.putString("loginToken", loginToken);
        params.putString("sign", sign);
        params.putString("type", type);
        params.putString("gameServerId", gameServerId);
        params.putString("gameId", gameId);
        params.putString("gameCode", gameCode);
        RequestEntity requestParams = new RequestEntity(params);
        String url = "https://account-api.example/bind_fb/v2";
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                handleBindSuccess(activity, response, UserType.FACEBOOK_TYPE, resultCallback);
            }

            @Override
            public void callbackError(String error) {
                resultCallback.onError(10001, error);
            }
        };
        DoRequestUtil.getInstance().doPostRequest(activity, url, requestParams, true, netCallback);

    }

    /**
     * optInt gives 0 when "result" is missing or not numeric, so only an explicit 1 counts as
     * success. Any other value takes the failure path.
     */
    private static void handleBindSuccess(final Activity activity, final JSONObject response, final UserType userType, final ResultCallback<Map<String, String>> resultCallback) {
        int code = response.optInt("result");
        String msg = response.optString("msg");
        JSONObject data = response.optJSONObject("data");
        if (code == 1)
        {
            // The stored and in-memory bind state must be updated before createBindInfoParams
            // runs, because that method reads Games37UserInformation rather than the reply.
            Games37LoginDao.getInstance().updateUserBindInfo(activity.getApplicationContext(), userType, data);
            resultCallback.onSuccess(1, createBindInfoParams(userType, msg, data));
        } else {
            bindFailedCallback(activity, userType, msg, data, resultCallback);
        }
    }

    private static void bindFailedCallback(final Activity activity, final UserType userType, final String msg, final JSONObject data, final ResultCallback<Map<String, String>> resultCallback) {
        // Only the server message reaches the caller, with status 0; the other parameters are not
        // used here.
        resultCallback.onFailure(0, msg);
    }

    /**
     * 创建游戏逻辑所需要的账户信息
     *
     * @param userType
     * @param msg
     * @param data
     * @return
     */
    private static Map<String, String> createBindInfoParams(final UserType userType, final String msg, final JSONObject data) {
        // When data is null the returned map is empty, with no msg either. Otherwise the flags and
        // names come from Games37UserInformation; accounts are not included.
        Map<String, String> params = new HashMap<String, String>();

        if (data == null) {
        } else {
            params.put("msg", msg); // 服务器返回提示

            params.put("IS_BIND_GP", Games37UserInformation.getInstance().isBindGooglePlay()); // 是否绑定了GooglePlay
            params.put("GP_NAME", Games37UserInformation.getInstance().getGpName()); // GooglePlay名称
            params.put("IS_BIND_FB", Games37UserInformation.getInstance().isBindFacebook()); // 是否绑定了FB
            params.put("FB_NAME", Games37UserInformation.getInstance().getFbName()); // FB名称
        }
        return params;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////
    /// ////////////////////////////////UnBindManager////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 先登出该平台，再去解绑
     *
     * @param activity
     * @param userType
     * @param resultCallback
     */
    public static void unBindPlatform(final Activity activity, final UserType userType, final ResultCallback<Map<String, String>> resultCallback) {
        // Same logout-first order as bindPlatform. Unbind runs only after the platform logout
        // succeeds.
        Games37LoginManagerImpl.platformLogout(activity, userType, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> params) {
                unbind(activity, userType, resultCallback);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                resultCallback.onFailure(statusCode, errorMsg);
            }

            @Override
            public void onError(int code, String msg) {
                resultCallback.onError(code,msg);
            }

        });

    }

    private static void unbind(final Activity activity, final UserType userType, final ResultCallback<Map<String, String>> resultCallback) {
        // Any UserType other than the two platforms does nothing and never calls resultCallback.
        switch (userType) {
            case FACEBOOK_TYPE:
                unBindFacebook(activity, resultCallback);
                break;
            case GOOGLE_TYPE:
                unBindGoogle(activity, resultCallback);
                break;
            default:
                break;
        }
    }

    private static void unBindFacebook(final Activity activity, final ResultCallback<Map<String, String>> resultCallback) {
        // Each platform only picks its own endpoint; parameters, signing and reply handling are
        // shared in requestServerUnbind.
        String url = "https://account-api.example/unbind_fb/v2";
        requestServerUnbind(activity, url, UserType.FACEBOOK_TYPE, resultCallback);
    }

    private static void unBindGoogle(final Activity activity, final ResultCallback<Map<String, String>> resultCallback) {
        String url = "https://account-api.example/unbind_gp/v2";
        requestServerUnbind(activity, url, UserType.GOOGLE_TYPE, resultCallback);
    }

    private static void requestServerUnbind(final Activity activity, final String url, final UserType userType, final ResultCallback<Map<String, String>> resultCallback) {
        LogHelper.i(TAG, "requestServerUnbind");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameServerId = UserInformation.getInstance().getServerId();
        String timestamp = CommonUtils.getSystemTimeMillis(); // 时间戳
        String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        String loginToken = UserInformation.getInstance().getLoginToken();
        String bindAccount = "";
        // bindAccount is read from the in-memory bind info filled by the last updateUserBindInfo.
        // It stays empty for a type that is neither Google nor Facebook.
        if (userType == UserType.GOOGLE_TYPE) {
            bindAccount = Games37UserInformation.getInstance().getGpAccount();
        } else if (userType == UserType.FACEBOOK_TYPE) {
            bindAccount = Games37UserInformation.getInstance().getFbAccount();
        }

        String sign;
        // The unbind signature adds the bound account between loginAccount and gameCode. For
        // example, "u1", "gp9", "g", "100" and "k" hash "u1gp9g100k".
        String signParam = loginAccount + bindAccount + gameCode + timestamp + secretKey;
        sign = MD5Util.getMd5(signParam);

        Bundle params = new Bundle();
        params.putString("timeStamp", timestamp);
        params.putString("loginAccount", loginAccount);
        params.putString("sign", sign);
        params.putString("loginToken", loginToken);
        params.putString("bindAccount", bindAccount);
        params.putString("gameServerId", gameServerId);
        params.putString("gameId", gameId);
        params.putString("gameCode", gameCode);
        RequestEntity requestParams = new RequestEntity(params);

        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                // Passes the application context on to the reply handling.
                handleUnbindSuccess(activity.getApplicationContext(), response, userType, resultCallback);
            }

            @Override
            public void callbackError(String error) {
                resultCallback.onError(10001, error);
            }
        };
        DoRequestUtil.getInstance().doPostRequest(activity, url, requestParams, true, netCallback);
    }


    private static void handleUnbindSuccess(final Context context, final JSONObject response, final UserType userType, final ResultCallback<Map<String, String>> resultCallback) {
        int code = response.optInt("result");
        String msg = response.optString("msg");
        JSONObject data = response.optJSONObject("data");

        if (code == 1)
        {
            // The reply's data replaces all six bind fields, so a successful unbind reply is
            // expected to carry the updated bind state for both platforms.
            Games37LoginDao.getInstance().updateUserBindInfo(context, userType, data);
            Map<String, String> unbindParams = createBindInfoParams(userType, msg, data);
            boolean gpbindState = "1".equals(Games37UserInformation.getInstance().isBindGooglePlay());
            boolean fpbindState = "1".equals(Games37UserInformation.getInstance().isBindFacebook());

            // If the unbound platform is the one currently logged in, the map gets ISLOGOUT "1".
            // The current user type is then reset to anonymous in memory and in storage so later
            // logins do not assume the removed account. Otherwise ISLOGOUT is "0".
            if (userType == UserInformation.getInstance().getCurUserType()) {
                // 解绑登录账号
                unbindParams.put("ISLOGOUT", "1");

                UserInformation.getInstance().setCurUserType(UserType.ANYNOMOUS_TYPE);
                Games37LoginDao.getInstance().setUserType(context, UserType.ANYNOMOUS_TYPE);
            } else {
                unbindParams.put("ISLOGOUT", "0");
            }
            resultCallback.onSuccess(1, unbindParams);
        } else {
            // A server-side rejection is reported with status 0 and the server message, and stored
            // bind state is left as it was.
            resultCallback.onFailure(0, msg);
        }
    }
}
