package com.lanrato.riversdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.core.api.RiverSDKBaseApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.route.RiverSDKTransfer;

/**
 * 游戏持有的 SDK 入口: 按渠道号创建 RiverSDKBaseApi 并转交调用
 */
public class RiverSDKApi {
    public static final String TAG = "RiverSDKApi";

    private RiverSDKBaseApi mSDKApi;

    public RiverSDKApi(String sdkChannelCode) {
        mSDKApi = RiverSDKTransfer.getRiverSDKApi(sdkChannelCode);
    }

    public void sqSDKInit(Activity activity, SDKCallback callback) {
        mSDKApi.sqSDKInit(activity, callback);
    }

    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        mSDKApi.sqSDKAutoLogin(activity, callback);
    }

    public void sqSDKFacebookLogin(Activity activity, SDKCallback callback) {
        mSDKApi.sqSDKFacebookLogin(activity, callback);
    }

    public void sqSDKGoogleLogin(Activity activity, SDKCallback callback) {
        mSDKApi.sqSDKGoogleLogin(activity, callback);
    }

    public void sqSDKBindPlatform(Activity activity, UserType userType, SDKCallback callback) {
        mSDKApi.sqSDKBindPlatform(activity, userType, callback);
    }

    public void sqSDKUnbindPlatform(Activity activity, UserType userType, SDKCallback callback) {
        mSDKApi.sqSDKUnbindPlatform(activity, userType, callback);
    }

    public void sqSDKLogout(Context context, SDKCallback callback) {
        mSDKApi.sqSDKLogout(context, callback);
    }

    public boolean sqSDKhasLogin() {
        return mSDKApi.sqSDKhasLogin();
    }

    /**
     * 应用内购买: 游戏按 (角色id, 角色名, 角色等级, 服务器id, 商品id, 厂商订单号, 透传参数) 传入,
     * 按 RiverSDKBaseApi 声明的顺序转交
     */
    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverId,
                                   String productId, String paySerial, String ext, SDKCallback callback) {
        mSDKApi.sqSDKInAppPurchase(activity, productId, paySerial, roleId, roleName, roleLevel, serverId, ext, callback);
    }

    public void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName) {
        mSDKApi.sqSDKReportServerCode(activity, serverCode, roleId, roleName);
    }

    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
        mSDKApi.sqSDKPresentFAQView(activity, callback);
    }

    public void sqSDKPresentOnlineChatView(Activity activity) {
        mSDKApi.sqSDKPresentOnlineChatView(activity);
    }

    public void onCreate(Activity activity) {
        mSDKApi.onCreate(activity);
    }

    public void onStart(Activity activity) {
        mSDKApi.onStart(activity);
    }

    public void onResume(Activity activity) {
        mSDKApi.onResume(activity);
    }

    public void onPause(Activity activity) {
        mSDKApi.onPause(activity);
    }

    public void onStop(Activity activity) {
        mSDKApi.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        mSDKApi.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        mSDKApi.onRestart(activity);
    }

    public void onNewIntent(Intent intent) {
        mSDKApi.onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mSDKApi.onActivityResult(activity, requestCode, resultCode, data);
    }
}
