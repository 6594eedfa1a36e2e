/*
 * Runs an image share to Facebook as a chain of asynchronous steps: check that the image can be
 * opened, fetch the server time, upload the compressed image with signed parameters to get share
 * content, open the Facebook share, then report the post to the server for a reward. Each step
 * starts the next one from its success callback, and each failure branch ends by calling
 * ShareCallback.onFinished with a code and a message. One Bundle travels through the chain and
 * picks up the clock offset "difference" and the server "token" along the way. init must run
 * first, because every URL and signature uses the values it stores.
 */
package com.lanrato.riversdk.core.facebook.share;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.BitmapUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.facebook.model.FBSocialParams;
import com.lanrato.riversdk.core.facebook.model.SociaCallbakKey;
import com.lanrato.riversdk.core.facebook.utils.WebRequestUtil;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONObject;

/**
 * requestServerTimestamp, getSignature and paraseResultAndCallback are not defined here and are
 * called unqualified, so they come from WebRequestUtil.
 */
public class FacebookShare extends WebRequestUtil {
    public static final String TAG = "FacebookShare";
    /**
     * This field is overwritten on every call to facebookShareWithImage and is read only by
     * getServerTimestamp.
     */
    private String mImagePath;
    /**
     * Request paths are appended directly to this host, so it must end with a slash: a host ending
     * in "/" plus "common/time" gives a valid URL.
     */
    private String mFBSocialAppHost;
    private String mSecretKey;

    private static volatile FacebookShare instance = null;

    private FacebookShare() {
    }

    public static FacebookShare getInstance() {
        if (instance == null) {
            synchronized (FacebookShare.class) {
                if (instance == null) {
                    instance = new FacebookShare();
                }
            }
        }
        return instance;
    }

    public void init(Bundle paramsBundle) {
        mFBSocialAppHost = paramsBundle.getString(FBSocialParams.FBSOCIAL_APP_HOST);
        mSecretKey = paramsBundle.getString(FBSocialParams.SECRETKEY);
        // Throws if either value is missing or empty. A null paramsBundle fails earlier, with a
        // NullPointerException on getString.
        if (StringVerifyUtil.isEmpty(mFBSocialAppHost) || StringVerifyUtil.isEmpty(mSecretKey)) {//参数判断
            throw new IllegalArgumentException("params is null!");
        }
    }

    /**
     * 带图片分享Facebook
     * @param activity
     * @param achievementId
     * @param serverId
     * @param roleId
     * @param roleName
     * @param imagePath     用户分享的图片
     * @param callback
     */
    public void facebookShareWithImage(Activity activity, String achievementId, String serverId, String roleId, String roleName, String imagePath, final ShareCallback callback) {
        File file = new File(imagePath);
        if (!file.exists()) {
            LogHelper.e(TAG, "facebookShareWithImage " + imagePath + " is not exists!");
            // Failures before any network call use code 0 and a localized message looked up by
            // resource name.
            callback.onFinished(0, activity.getString(ResourceUtils.getStringId(activity, "r1_sdk_file_not_exists")));
            return;
        }
        boolean permission = true;//是否有SD卡读取权限
        FileInputStream inputStream = null;
        // The stream is opened only to test that the file can be read, for example when storage
        // permission is denied. It is closed straight away, and on FileNotFoundException the chain
        // stops with code 0 and the exception message.
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            permission = false;
            callback.onFinished(0, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }

        if (!permission) {
            return;
        }

        String fbAppId = SDKInformation.getInstance().getSdkConfigMap().getStringData("FACEBOOK_APP_ID");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        // Local time in whole seconds, sent with the time request. Later steps put a
        // server-corrected timestamp into their own request params.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Bundle requestBundle = new Bundle();
        requestBundle.putString("achievementId", achievementId);
        requestBundle.putString("serverId", serverId);
        requestBundle.putString("roleId", roleId);
        requestBundle.putString("roleName", roleName);
        requestBundle.putString("appId", fbAppId);
        requestBundle.putString("gameId", gameId);
        requestBundle.putString("timestamp", timestamp);
        requestBundle.putString("loginAccount", loginAccount);

        mImagePath = imagePath;//保存图片的路径
        // The chain runs asynchronously, so this method returns before the share finishes. The
        // result arrives only through callback.
        getServerTimestamp(activity, requestBundle, callback);
    }

    /**
     * 获取服务器时间戳
     * @param activity
     * @param bundle
     * @param callback
     */
    private void getServerTimestamp(final Activity activity, final Bundle bundle, final ShareCallback callback) {
        final String imagePath = mImagePath;//本次分享的图片, 下一次分享会改写mImagePath
        String url = mFBSocialAppHost + "common/time";
        requestServerTimestamp(activity, url, mSecretKey, bundle, new ResultCallback<Long>() {

            @Override
            public void onSuccess(int errorCode, Long serverTimestamp) {
                long localTimestamp = System.currentTimeMillis() / 1000;//本地时间戳
                // The offset is in seconds. For example, a server time of 1000 and a local time of
                // 990 give a difference of 10, so later requests send local time plus 10.
                long difference = serverTimestamp - localTimestamp;
                LogHelper.i(TAG, "requestServerTimestamp callbackSuccess serverTimestamp:" + serverTimestamp + " difference:" + difference);
                bundle.putLong("difference", difference);//serverTimestamp跟本地timestamp差值
                requestServerUploadFile(activity, imagePath, bundle, callback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Failure and error both end the chain the same way, passing through the code from
                // the time request.
                callback.onFinished(errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onFinished(errorCode, errorMsg);
            }
        });
    }

    /**
     * 服务器上传图片，并且获取分享相关参数
     * @param activity
     * @param imagePath
     * @param requestBundle
     * @param callback
     */
    private void requestServerUploadFile(final Activity activity, String imagePath, final Bundle requestBundle, final ShareCallback callback) {
        RequestEntity params = new RequestEntity(requestBundle);
        String url = mFBSocialAppHost + "ingame/get_share_content";
        long localTimestamp = System.currentTimeMillis() / 1000;//本地时间戳
        long difference = requestBundle.getLong("difference");
        // Server time is rebuilt when each request is sent rather than reused, so a delay between
        // steps does not make it stale. For example, local 2000 with difference 10 sends 2010.
        String timestamp = String.valueOf(localTimestamp + difference);
        params.put("timestamp", timestamp);//请求上传相关参数都使用服务器时间戳
        // The signature is taken after the corrected timestamp is put and before sign is added, so
        // it covers the params as they stand at this call.
        String sign = getSignature(params, mSecretKey);
        params.put("sign", sign);
        BitmapUtil.imageCompress(imagePath);//压缩上传图片

        // "pic" is the form field the image is uploaded under.
        DoRequestUtil.getInstance().uploadFile(activity, url, "pic", imagePath, params, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject info) {
                boolean result = paraseResultAndCallback(info, null);
                JSONObject data = info.optJSONObject(SociaCallbakKey.DATA);
                // Success needs both a true parse result and a non-null data object. Otherwise the
                // server's msg is reported with code 0.
                if (result && data != null) {
                    LogHelper.i(TAG, "requestServerUploadFile onSocialSuccess object=" + data.toString());
                    String title = data.optString(SociaCallbakKey.SHARE_TITLE);
                    String link = data.optString(SociaCallbakKey.SHARE_LINK);
                    String thumb = data.optString(SociaCallbakKey.SHARE_THUMB);
                    String description = data.optString(SociaCallbakKey.SHARE_DESCRIPTION);
                    String token = data.optString(SociaCallbakKey.SHARE_TOKEN);
                    requestBundle.putString("token", token);//记录保存服务器返回token，后面领取奖励请求用得上
                    requestFBShare(activity, title, description, thumb, link, requestBundle, callback);
                } else {
                    callback.onFinished(0, info.optString("msg"));
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                callback.onFinished(0, errorMsg);
            }
        });
    }

    /**
     * 调用Facebook分享功能
     * @param activity
     * @param title
     * @param desc
     * @param thumbUrl
     * @param url
     * @param params
     * @param callback
     */
    private void requestFBShare(final Activity activity, String title, String desc, String thumbUrl, String url, final Bundle params, final ShareCallback callback) {
        // A Facebook failure passes Facebook's own error code through, and a cancel is reported as
        // -1 with "cancel".
        FacebookWrapper.getInstance().facebookShare(activity, title, desc, thumbUrl, url, new FacebookWrapper.FBCallback<String>() {
            @Override
            public void onSuccess(String postId) {
                // The postId from Facebook is carried into the reward request so the server can
                // link the reward to this post.
                requestServerShared(activity, postId, params, callback);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                LogHelper.w(TAG, "requestFBShare onFailed code = " + errorCode + " msg = " + msg);
                callback.onFinished(errorCode, msg);
            }

            @Override
            public void onCancel() {
                LogHelper.w(TAG, "requestFBShare onCancel");
                callback.onFinished(-1, "cancel");
            }
        });
    }

    /**
     * 分享到Facebook后通知服务器，服务器会返回奖励
     * @param activity
     * @param postId
     * @param params
     * @param callback
     */
    private void requestServerShared(Activity activity, String postId, Bundle params, final ShareCallback callback) {
        String sharedUrl = mFBSocialAppHost + "ingame/get_share_reward";//通知已分享url
        RequestEntity requestEntity = new RequestEntity(params);
        long localTimestamp = System.currentTimeMillis() / 1000;//本地时间戳
        long difference = params.getLong("difference");
        String timestamp = String.valueOf(localTimestamp + difference);
        requestEntity.put("timestamp", timestamp);//请求分享奖励相关参数都使用服务器时间戳
        String sign = getSignature(requestEntity, mSecretKey);
        requestEntity.put("sign", sign);
        // postId is added only when non-empty, and only after the signature has been computed
        // above.
        if (!StringVerifyUtil.isEmpty(postId)) {
            requestEntity.put("postId", postId);//facebooksdk分享返回的postId
        }

        DoRequestUtil.getInstance().doPostRequest(activity, sharedUrl, requestEntity, true, new NetCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject info) {
                String msg = info.optString("msg");
                int result = info.optInt("result");
                // Only result 1 counts as success. A missing result reads as 0 through optInt, so
                // it is reported as failure with code 0.
                if (result == 1) {
                    callback.onFinished(1, msg);
                } else {
                    callback.onFinished(0, msg);
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                callback.onFinished(0, errorMsg);
            }
        });
    }

    /**
     * onFinished is called once per share attempt. It receives 1 on success, 0 for local or server
     * failures, -1 on cancel, or a code passed through from the time request or from Facebook.
     */
    public interface ShareCallback {
        public void onFinished(int errorCode, String errorMsg);
    }
}
