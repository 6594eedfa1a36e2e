/*
 * Builds signed POST requests and turns the JSON replies into ResultCallback events.
 * getRequestEntity adds a clock-adjusted timestamp, the login account, the game code and the game
 * id to the extras, then adds an MD5 sign over all these parameters plus the key.
 * requestServerTimestamp sends such a request through DoRequestUtil. paraseResultAndCallback
 * treats "result" == 1 as success and reports other codes to the callback itself.
 */
package com.lanrato.riversdk.core.facebook.utils;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Server request entry
 * 
 * 
 */
public class WebRequestUtil {

    public static final String TAG = "WebRequestUtil";

    /**
     * Requests the server timestamp
     * @param activity
     * @param requestUrl
     * @param webSocialKey
     * @param requestExtras
     * @param callback
     */
    public void requestServerTimestamp(final Activity activity, String requestUrl, String webSocialKey, Bundle requestExtras,
            ResultCallback<Long> callback) {

        // requestExtras must not be null, because getRequestEntity reads "difference" from it.
        RequestEntity requestEntity = getRequestEntity(webSocialKey, requestExtras);
        DoRequestUtil.getInstance().doPostRequest(activity, requestUrl, requestEntity, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerTimestamp callbackSuccess result=" + (result == null ? "null" : result.toString()));
                // When "result" is not 1, the parser has already called onFailure, so the branches
                // below report nothing more in that case.
                boolean isSucc = paraseResultAndCallback(result, callback);
                JSONObject data = result == null ? null : result.optJSONObject("data");
                if(isSucc && data != null) {
                    // With result 1 and a "data" object, the timestamp is passed on as is. A
                    // missing "timestamp" key gives 0.
                    long server_time_sec = data.optLong("timestamp");
                    callback.onSuccess(1, server_time_sec);
                } else if (isSucc || result == null) {
                    callback.onFailure(0, result == null ? "" : result.optString("msg"));
                }
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "requestServerTimestamp callbackError msg=" + msg);
                // Transport errors go to onError with code 10001, not to onFailure.
                callback.onError(10001, msg);
            }
        });

        

    }

  

    /**
     * Generates the request signature
     *
     * @param params
     * @param webSocialKey
     * @return
     */
    protected String getSignature(HashMap<String, String> params, String webSocialKey) {

        //Sort the parameters by key
        Map<String, String> treeMap = new TreeMap<String, String>(params);
        // TreeMap sorts the keys in natural String order, so the signature does not depend on the
        // HashMap's iteration order.
        Set<Map.Entry<String, String>> set = treeMap.entrySet();
        StringBuilder basestring = new StringBuilder();
        for (Map.Entry<String, String> entry : set) {
            // Pairs are joined with no separator between them. For example, {b=2, a=1} with key K
            // gives "a=1b=2K". Every value must be non-null, since toString is called on it.
            basestring.append(entry.getKey()).append("=").append(entry.getValue().toString());
        }
        // The key goes only at the end of the base string and is not added as a parameter.
        basestring.append(webSocialKey);

        // The result is the MD5 hash of the whole base string.
        return MD5Util.getMd5(basestring.toString());
    }

    /**
     * Parsing response
     *
     * @param responseData
     *            Server data
     * @param callback
     *            Result callback
     * @return isSuccess boolean Parsing succeeded
     */
    protected boolean paraseResultAndCallback(JSONObject responseData, ResultCallback callback) {

        boolean isSuccess = false;
        
        // A null reply returns false without calling the callback, so callers must report that
        // case themselves.
        if (responseData != null) {
            // A missing "result" key reads as 0 and is treated as a failure.
            int resultCode = responseData.optInt("result");
            if (1 == resultCode) {
                isSuccess = true;
            } else {// Request failed

                String message = responseData.optString("msg");
                LogHelper.w(TAG, "paraseJsonData message=" + message);
                if (callback != null) {
                    callback.onFailure(0, message);
                }
            }
        }

        return isSuccess;
    }

    /**
     * Parameter Set
     * 
     * @param webSocialKey
     * @param requestExtras
     * @return
     */
    protected RequestEntity getRequestEntity(String webSocialKey, Bundle requestExtras) {

        // Parameters
        RequestEntity requestEntity = new RequestEntity(requestExtras);
        // Timestamp
        long currTimestamp = System.currentTimeMillis() / 1000;
        // The stored offset shifts the device clock toward the server clock, and Bundle gives 0
        // when the key is absent. For example, 1000 seconds with a difference of 30 gives a
        // timestamp of 1030.
        long diff = requestExtras.getLong("difference");
        long timestamp = currTimestamp + diff;
        requestEntity.put("timestamp", String.valueOf(timestamp));
        // accountid
        String accountId = UserInformation.getInstance().getLoginAccount();
        requestEntity.put("loginAccount", accountId);
        // gamecode
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        requestEntity.put("gameCode", gameCode);
        // gameid
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        requestEntity.put("gameId", gameId);
        // signature
        String sign = getSignature(requestEntity, webSocialKey);
        requestEntity.put("sign", sign);

        return requestEntity;
    }
}
