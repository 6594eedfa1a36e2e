/*
 * Checks a server for a newer build of the app and, if one is offered, shows a dialog whose button
 * opens the download link. update posts a signed request through getGameVersionUpdateStatus, which
 * turns the JSON reply into onSuccess, onFailure or onError on a ResultCallback. onSuccess passes
 * the data object to handleCallbackSuccess, which decides whether to call showUpdateDialog, and
 * the dialog's button calls goUpdate. Failures and errors are only logged. Title, message and
 * button text pass unchanged from the caller of update.
 */
package com.lanrato.riversdk.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.view.MaterialDialog;

import org.json.JSONObject;

public class UpdatePlugin {
    public final static String TAG = "UpdatePlugin";

    public static void update(final Activity activity, String url, final String title, final String message, final String confirmText){
        LogHelper.i(TAG, "update url = " + url);
        // An empty url stops here, with no request and no callback.
        if(StringVerifyUtil.isEmpty(url)) {
            LogHelper.e(TAG, "update url is empty!");
            return;
        }
        getGameVersionUpdateStatus(activity, url,new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                handleCallbackSuccess(activity,jsonObject,title,message,confirmText);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(TAG, "update onFailure statusCode = " + statusCode + " errorMsg = " + errorMsg);
            }

            @Override
            public void onError(int code, String msg) {
                LogHelper.e(TAG, "update onError code=" + code + " error=" + msg);
            }
        });
    }

    /**
     * 获取渠道游戏是否需要更新的状态
     * @param activity 上下文
     * @param url      查询更新的地址
     * @param callback 结果回调
     */
    private static void getGameVersionUpdateStatus(final Activity activity, String url, final ResultCallback<JSONObject> callback){
        LogHelper.i(TAG, "getGameVersionUpdateStatus");
        String packageName = activity.getPackageName();
        String packageVersion = SDKInformation.getInstance().getPackageVersion();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String devicePlate = SDKInformation.getInstance().getDeviceType();
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        //而这的顺序千万不要变
        String sign = packageName+devicePlate+gameId+timeStamp+packageVersion+secretKey;
        String encryptionSign = MD5Util.getMd5(sign);

        Bundle requestBundle = new Bundle();
        requestBundle.putString("timeStamp", timeStamp);
        requestBundle.putString("gameId", gameId);
        requestBundle.putString("packageName", packageName);
        requestBundle.putString("packageVersion", packageVersion);
        requestBundle.putString("sign", encryptionSign);


        RequestEntity httpRequestEntity = new RequestEntity(requestBundle);
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.i(TAG, "getGameVersionUpdateStatus callbackSuccess result:" + (response == null ? "null" : response.toString()));
                // A null response calls none of the callback methods, so the caller receives no
                // result at all.
                if (response != null) {
                    int code = response.optInt("result");
                    String msg = response.optString("msg");
                    // A result of 1 means success and passes the data object, which is null if
                    // data is missing. Any other result, including a missing one read as 0,
                    // reports onFailure with status 0 and the server msg.
                    if (code == 1) {
                        JSONObject data = response.optJSONObject("data");
                        callback.onSuccess(1, data);
                    } else {
                        callback.onFailure(0, msg);
                    }

                }
            }

            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "getGameVersionUpdateStatus callbackError:" + error);
                // Transport errors reach the caller as onError with code 10001.
                callback.onError(10001, error);
            }
        };

        DoRequestUtil.getInstance().doPostRequest(activity, url, httpRequestEntity, netCallback);
    }

    private static void handleCallbackSuccess(final Activity activity, JSONObject data, String title, String msg, String confirmText) {
        if (data != null) {
            // A missing or non-numeric UPDATE reads as 0, so no dialog appears; only 1 goes on.
            int needUpdate = data.optInt("UPDATE");
            if (needUpdate == 1) {
                String version = data.optString("VERSION");
                final String url = data.optString("DOWNLOAD_URL");
                int currVersionCode = Integer.parseInt(PackageUtil.getVersionCode(activity.getApplicationContext()));
                // updateVersionCode stays 0 when VERSION is not an integer. Both version codes are
                // only logged, so showing the dialog depends on UPDATE and DOWNLOAD_URL alone.
                int updateVersionCode = 0;
                try {
                    updateVersionCode = Integer.parseInt(version);
                } catch (Exception e) {
                }
                LogHelper.i(TAG, "getGameVersionUpdateStatus url=" + url);
                LogHelper.i(TAG, "getGameVersionUpdateStatus currVersionCode=" + currVersionCode);
                LogHelper.i(TAG, "getGameVersionUpdateStatus serverVersion=" + version);
                LogHelper.i(TAG, "getGameVersionUpdateStatus updateVersionCode=" + updateVersionCode);
                LogHelper.i(TAG, "getGameVersionUpdateStatus needUpdate=" + needUpdate);
                // With UPDATE 1 but an empty DOWNLOAD_URL, nothing is shown.
                if (StringVerifyUtil.isNotEmpty(url)) {
                    showUpdateDialog(activity, title, msg, confirmText, url);
                }
            }
        }
    }

    private static void showUpdateDialog(final Activity activity, String title, String msg, String confirmText, final String url) {
        // An Activity that fails isValidActivity gets no dialog and no notice.
        if(CommonUtils.isValidActivity(activity)){
            MaterialDialog materialDialog = new MaterialDialog(activity).setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(confirmText, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            goUpdate(activity,url);
                        }
                    });

            materialDialog.show();
        }
    }

    private static void goUpdate(Activity activity, String url){
        // ACTION_VIEW hands the download URL to whatever installed app handles that kind of link,
        // such as a browser.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
