/*
 * Builds, signs and sends the SDK's HTTP calls to backend services: reporting the server and role
 * a player enters, checking third-party payment status, reading and reporting the GDPR terms
 * state, loading user-center data, claiming a share reward, and registering Firebase tokens and
 * notification clicks. Most methods read game id, game code and secret key from the SDKInformation
 * singleton and the login account from UserInformation. They put the fields into a Bundle, wrap it
 * in a RequestEntity, and pass it to the DoRequestUtil singleton with an anonymous NetCallback.
 * That callback turns the JSON reply into calls on the caller's ResultCallback: a "result" of 1
 * means success and delivers "data" or "msg", any other value means refusal, and transport errors
 * arrive as onError with code 10001. Signed calls join fields with the timestamp and the secret
 * key and send the MD5 digest as "sign".
 */
package com.lanrato.riversdk.games37.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.firebase.dao.FirebaseDao;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.games37.login.dao.Games37LoginDao;

import org.json.JSONObject;

/**
 * Has only static methods and constants and keeps no state of its own; calls share state only
 * through the SDKInformation, UserInformation and Games37LoginDao singletons.
 */
public class BusinessCallUtil {
    public static final String TAG = "BusinessCallUtil";

    /**
     * Value of the "action" parameter that makes the shared execute endpoint return user-center
     * data; getUserCenterInfo sends it.
     */
    public static final String GET_SDK_PARAM = "get_sdk_param";
    /**
     * Value of the "action" parameter for the share-reward request; it goes to the same execute
     * endpoint as GET_SDK_PARAM.
     */
    public static final String FB_SHARE = "fb_share";

    /**
     * Posts the server code and role the player entered to add_server. The sign covers only login
     * account, timestamp and secret key, so the server, role id and role name fields are sent
     * unsigned. For example, account "u1", timestamp "123" and key K give MD5("u1123K").
     */
    public static void reportServerCodeAndRoleInfo(final Activity activity, String serverCode, String roleId, String roleName, final ResultCallback<JSONObject> callback) {
        LogHelper.i(TAG, "reportServerCode serverCode=" + serverCode + " roleId=" + roleId + " roleName=" + roleName);
        String uid = UserInformation.getInstance().getLoginAccount();
        // The timestamp is read once and used both in the sign and in the "timeStamp" field. The
        // server can only rebuild the same digest if both uses carry the same value.
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");

        // The joining order must match what the server hashes. Swapping any two parts gives a
        // different digest for the same values.
        String signStr = uid + timeStamp + secretKey;
        String sign = MD5Util.getMd5(signStr);

        Bundle requestParams = new Bundle();
        requestParams.putString("gameId", gameId);
        requestParams.putString("gameCode", gameCode);
        requestParams.putString("timeStamp", timeStamp);
        requestParams.putString("sign", sign);
        requestParams.putString("gameServerId", serverCode);
        requestParams.putString("loginName", uid);
        requestParams.putString("roleId", roleId);
        requestParams.putString("roleName", roleName);
        RequestEntity httpRequestEntity = new RequestEntity(requestParams);
        String url = "https://auth.service.example/add_server";
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.w(TAG, "reportServerCodeAndRoleInfo callbackSuccess result:" + (response == null ? "null" : response.toString()));
                // Only a non-null reply reaches the caller. A null reply is logged and no
                // ResultCallback method is called.
                if(response != null){
                    // optInt yields 0 when "result" is absent or not numeric, so such a reply
                    // takes the failure branch.
                    int retValue = response.optInt("result");
                    String msg = response.optString("msg");
                    if (retValue == 1) {
                        LogHelper.i(TAG, "reportServerCodeAndRoleInfo Enter Server Success!");
                        // optJSONObject returns null when "data" is missing or is not an object,
                        // so onSuccess can deliver a null payload.
                        callback.onSuccess(1,response.optJSONObject("data"));
                    } else {
                        LogHelper.i(TAG, "reportServerCodeAndRoleInfo fail msg = " + msg);
                        // The failure code is always 0 here, whatever the server sent; only the
                        // message carries the server's reason.
                        callback.onFailure(0,msg);
                    }
                }
            }
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "reportServerCodeAndRoleInfo error :" + error);
                // 10001 marks transport-level errors in every method, which keeps them apart from
                // server refusals (0 or a server code).
                callback.onError(10001,error);
            }
        };
        // This uses the doPostRequest overload without a loading flag; the other POST calls pass
        // the flag explicitly.
        DoRequestUtil.getInstance().doPostRequest(activity,url,httpRequestEntity,netCallback);
    }

    /**
     * 获取第三方支付状态
     * @param activity
     * @param serverId
     * @param productId
     * @param callback
     */
    public static void doGetThirdPaymentStatus(final Activity activity, String serverId, String productId, String roleId, String roleName, String roleLevel, boolean isNeedLoading, final ResultCallback<JSONObject> callback) {
        // Asks the shop service whether third-party payment is open for this server, role and
        // product. A reply with result 1 delivers its "data" object, and any other result delivers
        // onFailure with code 0.
        LogHelper.i(TAG, "doGetThirdPaymentStatus serverId = " + serverId + " productId = " + productId +
            " roleId = " + roleId + " roleName = " + roleName + " roleLevel:" + roleLevel);
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        // The device type is used only inside the sign under the name appId; it is not added to
        // the request fields.
        String appId = SDKInformation.getInstance().getDeviceType();

        Bundle requestParams = new Bundle();
        requestParams.putString("gameId", gameId);
        requestParams.putString("gameCode", gameCode);
        requestParams.putString("timeStamp", timeStamp);
        requestParams.putString("roleLevel", roleLevel);
        requestParams.putString("roleId",roleId);
        requestParams.putString("roleName",roleName);
        requestParams.putString("serverId", serverId);
        requestParams.putString("productId",productId);
        // Like appId, the network type goes into the sign but is not sent as a field.
        String netType = SDKInformation.getInstance().getNetType();
        // Order is key, gameId, serverId, roleLevel, appId, netType, productId, timeStamp. For
        // example gameId "10", serverId "5", level "30", appId "a", netType "n", product "p", time
        // "123" and key K give MD5("K10530anp123"). gameCode, roleId and roleName are sent but not
        // signed.
        String signStr = secretKey + gameId + serverId + roleLevel + appId + netType + productId + timeStamp;
        String sign = MD5Util.getMd5(signStr);
        // The sign is added last, after every signed value is fixed. A field changed after this
        // line would no longer match the digest.
        requestParams.putString("sign", sign);

        RequestEntity httpRequestEntity = new RequestEntity(requestParams);
        String url = "https://shop.service.example/en/isMobileOpen2";
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.w(TAG, "doGetThirdPaymentStatus callbackSuccess result:" + (response == null ? "null" : response.toString()));
                if(response != null){
                    int retValue = response.optInt("result");
                    String msg = response.optString("msg");
                    JSONObject data = response.optJSONObject("data");
                    if (retValue == 1) {
                        callback.onSuccess(1,data);
                    } else {
                       callback.onFailure(0,msg);
                    }
                }
            }
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "doGetThirdPaymentStatus error :" + error);
                callback.onError(10001,error);
            }
        };
        // isNeedLoading is passed straight through to DoRequestUtil, which decides what the flag
        // does.
        DoRequestUtil.getInstance().doPostRequest(activity,url,httpRequestEntity,isNeedLoading,netCallback);
    }

    /**
     * GDPR 获取拉取线上地区配置状态接口
     * @param activity
     * @param callback
     */
    public static void getGameRemoteConfigStatus(final Activity activity, final ResultCallback<JSONObject> callback) {
        // Fetches the remote configuration for this game and stores the terms state it returns.
        // The sign is gameId + gameCode + timeStamp + key; gameId "10", gameCode "gc", time "123"
        // and key K give MD5("10gc123K").
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");

        String signStr = gameId + gameCode + timeStamp + secretKey;
        String sign = MD5Util.getMd5(signStr);

        Bundle requestParams = new Bundle();
        requestParams.putString("timeStamp", timeStamp);
        requestParams.putString("gameId",gameId);
        requestParams.putString("gameCode",gameCode);
        requestParams.putString("sign", sign);

        RequestEntity httpRequestEntity = new RequestEntity(requestParams);
        String url = "https://auth.service.example/get_config";
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.w(TAG, "getGameRemoteConfigStatus callbackSuccess result:" + (response == null ? "null" : response.toString()));
                if(response != null){
                    int retValue = response.optInt("result");
                    String msg = response.optString("msg");
                    JSONObject data = response.optJSONObject("data");
                    if (retValue == 1) {
                        // optInt gives 0 when ANDROID_TERMS_STATE is absent. The value is saved
                        // through Games37LoginDao before onSuccess runs, so code in the callback
                        // already sees the stored state.
                        int termsState = data.optInt("ANDROID_TERMS_STATE");
                        Games37LoginDao.getInstance().setRTermsState(activity, termsState);
                        callback.onSuccess(1,data);
                    } else {
                        callback.onFailure(0,msg);
                    }
                }
            }
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "doGetThirdPaymentStatus error :" + error);
                callback.onError(10001,error);
            }
        };
        // No loading flag is requested for this background configuration fetch.
        DoRequestUtil.getInstance().doPostRequest(activity,url,httpRequestEntity,false,netCallback);
    }

    /**
     * GDPR 上报用户GDPR状态接口
     * @param context
     * @param isAccept
     * @param callback
     */
    public static void reportGameGDPRStatus(Context context, String isAccept, final ResultCallback<JSONObject> callback) {
        // Reports the player's answer to the terms prompt. It uses the same sign scheme as
        // getGameRemoteConfigStatus: gameId + gameCode + timeStamp + key.
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");

        String signStr = gameId + gameCode + timeStamp + secretKey;
        String sign = MD5Util.getMd5(signStr);

        Bundle requestParams = new Bundle();
        requestParams.putString("timeStamp", timeStamp);
        requestParams.putString("gameId",gameId);
        requestParams.putString("gameCode",gameCode);
        // isAccept is sent as the caller gives it and is not part of the sign.
        requestParams.putString("terms",isAccept);
        requestParams.putString("sign", sign);

        RequestEntity requestEntity = new RequestEntity(requestParams);
        String url = "https://auth.service.example/terms_info";
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.w(TAG, "reportGameGDPRStatus callbackSuccess result:" + (response == null ? "null" : response.toString()));
                if(response != null){
                    int retValue = response.optInt("result");
                    String msg = response.optString("msg");
                    JSONObject data = response.optJSONObject("data");
                    if (retValue == 1) {
                        callback.onSuccess(1,data);
                    } else {
                        callback.onFailure(0,msg);
                    }
                }
            }
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "reportGameGDPRStatus error :" + error);
                callback.onError(10001,error);
            }
        };
        // This takes a Context rather than an Activity, so it can be called without a foreground
        // screen.
        DoRequestUtil.getInstance().doPostRequest(context,url,requestEntity,false,netCallback);
    }

    /**
     * 获取个人用户中心页面数据。
     * @param activity
     * @param callback
     */
    public static void getUserCenterInfo(final Activity activity, final ResultCallback<JSONObject> callback) {
        // Loads user-center data through the shared execute endpoint with a GET request and no
        // sign. Device and user are sent as a JSON string inside one "params" field, and "action"
        // selects the operation.
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        Bundle requestParams = new Bundle();
        requestParams.putString("game_id", gameId);
        String device = SDKInformation.getInstance().getDeviceType();
        String user = UserInformation.getInstance().getLoginAccount();
        JSONObject params = new JSONObject();
        // JSONObject.put declares a checked JSONException. Any exception is ignored, and whatever
        // keys were already added are still sent.
        try{
            params.put("device",device);
            params.put("user",user);
        }catch (Exception e){

        }
        // The JSON object is flattened to a string because Bundle fields here are plain strings.
        requestParams.putString("params",params.toString());
        requestParams.putString("action",GET_SDK_PARAM);

        String url = "https://collect.service.example/river_sdk/execute";
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.i(TAG, "getUserCenterInfo[url = " + GET_SDK_PARAM +"] result = " + (response == null ? "null" : response.toString()));
                if(response != null){
                    int retValue = response.optInt("result");
                    String msg = response.optString("msg");
                    // Unlike the signed calls, this call forwards the server's own "code" to
                    // onFailure. A missing code becomes 0.
                    int code = response.optInt("code");
                    if (retValue == 1) {
                        LogHelper.i(TAG, "getUserCenterInfo[action = " + GET_SDK_PARAM +"] callbackSuccess!");
                        callback.onSuccess(1, response.optJSONObject("data"));
                    }else{
                        LogHelper.i(TAG, "getUserCenterInfo[action = " + GET_SDK_PARAM +"] fail! msg = " + msg);
                        callback.onFailure(code,msg);
                    }
                }
            }
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "getUserCenterInfo[action = " + GET_SDK_PARAM +"] callbackError! msg = " + msg);
                callback.onError(10001,msg);
            }
        };

        //创建GET请求实体
        RequestEntity requestEntity = new RequestEntity(requestParams);
        // The request gets the application context, not the activity itself.
        DoRequestUtil.getInstance().doGetRequest(activity.getApplicationContext(), url, requestEntity,netCallback);
    }

    /**
     * 将Firebase Token 上传到统一的服务器
     * @param activity
     * @param firebaseToken
     * @param callback
     */
    public static void uploadFirebaseTokenToServer(final Activity activity, final String firebaseToken, final ResultCallback<String> callback) {
        // Registers the Firebase token with the collection service. The request carries gameId,
        // account, user id, platform and Firebase project id, and has no sign field.
        LogHelper.i(TAG,"uploadTokenToServer");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        String loginAccount = UserInformation.getInstance().getLoginAccount();

        String userId = UserInformation.getInstance().getUserId();
        // The project id comes from the string resource named "gcm_defaultSenderId", looked up by
        // name through ResourceUtils.
        String projectId = activity.getString(ResourceUtils.getStringId(activity,"gcm_defaultSenderId"));

        Bundle requestParams = new Bundle();
        requestParams.putString("gameId",gameId);
        requestParams.putString("loginAccount",loginAccount);
        // The platform value is fixed to "android"; no device type is read here.
        requestParams.putString("devicePlate","android");
        requestParams.putString("firebaseToken",firebaseToken);
        requestParams.putString("userId",userId);
        requestParams.putString("firebaseProjectId",projectId);

        RequestEntity httpRequestEntity = new RequestEntity(requestParams);
        String url = "https://collect.service.example/game_message/collect_token";
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.w(TAG, "uploadFirebaseTokenToServer callbackSuccess result:" + (response == null ? "null" : response.toString()));
                if(response != null){
                    int retValue = response.optInt("result");
                    String msg = response.optString("msg");
                    response.optJSONObject("data");
                    if (retValue == 1) {
                        // The token is saved locally only after the server confirms result 1, so a
                        // failed upload does not change the stored token.
                        FirebaseDao dao = new FirebaseDao();
                        dao.setFirebaseToken(activity,firebaseToken);
                        // This callback is typed for String, so success delivers the server's
                        // "msg" text and not the data object.
                        callback.onSuccess(1,msg);
                    } else {
                        // A refusal goes to onError with code 0, not to onFailure. Callers tell it
                        // apart from transport errors by code 0 versus 10001.
                        callback.onError(0,msg);
                    }
                }
            }
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "uploadFirebaseTokenToServer error :" + error);
                callback.onError(10001,error);
            }
        };
        DoRequestUtil.getInstance().doPostRequest(activity,url,httpRequestEntity, false,netCallback);
    }

    /**
     * 点击推送  上报统计信息接口ID。
     * @param sendId
     * @param callback
     */
    public static void statisticNotificationClick(final Activity activity,final  String sendId, final ResultCallback<String> callback) {
        // Records a notification open by its send id. SEND_ID is the only field, with no game id,
        // account or sign. The activity serves only as the request context.
        LogHelper.i(TAG,"statisticNotificationClick");
        Bundle requestParams = new Bundle();
        requestParams.putString("SEND_ID",sendId);

        RequestEntity httpRequestEntity = new RequestEntity(requestParams);
        String url = "https://collect.service.example/game_message/open_times";
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.w(TAG, "statisticNotificationClick callbackSuccess result:" + (response == null ? "null" : response.toString()));
                if(response != null){
                    int retValue = response.optInt("result");
                    String msg = response.optString("msg");
                    response.optJSONObject("data");
                    if (retValue == 1) {
                        // As with the token upload, success passes "msg" and a refusal goes to
                        // onError with code 0.
                        callback.onSuccess(1,msg);
                    } else {
                        callback.onError(0,msg);
                    }
                }
            }
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "statisticNotificationClick error :" + error);
                callback.onError(10001,error);
            }
        };
        // No loading flag is shown, since this report runs in the background.
        DoRequestUtil.getInstance().doPostRequest(activity,url,httpRequestEntity, false,netCallback);
    }

    /**
     * 获取【分享】奖励
     * @param context
     * @param callback
     */

    public static void getShareReward(final Context context, final ResultCallback<JSONObject> callback) {
        // Claims the share reward through the execute endpoint using the FB_SHARE action. The JSON
        // params add role name, role id, role level and server id, read from Games37LoginDao for
        // this context, to device and user.
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        Bundle requestParams = new Bundle();
        requestParams.putString("game_id", gameId);
        String device = SDKInformation.getInstance().getDeviceType();
        String user = UserInformation.getInstance().getLoginAccount();
        JSONObject params = new JSONObject();
        // If any put throws, the remaining role keys are skipped silently and the partial params
        // are still sent.
        try{
            params.put("device",device);
            params.put("user",user);
            params.put("role_name",Games37LoginDao.getInstance().getRoleName(context));
            params.put("role_id",Games37LoginDao.getInstance().getRoleId(context));
            params.put("role_level",Games37LoginDao.getInstance().getRoleLevel(context));
            params.put("sid",Games37LoginDao.getInstance().getServerId(context));
        }catch (Exception e){

        }
        requestParams.putString("params",params.toString());
        requestParams.putString("action",FB_SHARE);

        String url = "https://collect.service.example/river_sdk/execute";
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.i(TAG, "doRequest[url = " + GET_SDK_PARAM +"] result = " + (response == null ? "null" : response.toString()));
                if(response != null){
                    int retValue = response.optInt("result");
                    String msg = response.optString("msg");
                    int code = response.optInt("code");
                    if (retValue == 1) {
                        LogHelper.i(TAG, "getShareReward callbackSuccess!");
                        callback.onSuccess(1, response.optJSONObject("data"));
                    }else{
                        LogHelper.i(TAG, "getShareReward fail! msg = " + msg);
                        // As in getUserCenterInfo, the server's "code" is forwarded to onFailure,
                        // so callers can react to specific reward refusals.
                        callback.onFailure(code,msg);
                    }
                }
            }
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "getShareReward callbackError! msg = " + msg);
                callback.onError(10001,msg);
            }
        };

        //创建GET请求实体
        RequestEntity requestEntity = new RequestEntity(requestParams);
        // A GET through the application context, matching getUserCenterInfo. Here the caller
        // already provides a Context rather than an Activity.
        DoRequestUtil.getInstance().doGetRequest(context.getApplicationContext(), url, requestEntity,netCallback);
    }


}
