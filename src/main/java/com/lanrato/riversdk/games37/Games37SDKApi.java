package com.lanrato.riversdk.games37;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.ad.ADPlugin;
import com.lanrato.riversdk.core.api.RiverSDKBaseApiImpl;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;

/**
 * 37games 渠道的 SDK 实现
 */
public class Games37SDKApi extends RiverSDKBaseApiImpl {
    public static final String TAG = "Games37SDKApi";
    public static final String LOG_TAG = "Games37SDK";
    public static final String SDK_CONFIG_CLASS = "com.lanrato.riversdk.core.config.SDKConfig";
    // 安装激活上报地址的 meta-data
    public static final String INSTALL_URL_KEY = "RiverSDK.InstallUrl";

    @Override
    public void sqSDKInit(Activity activity, SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKInit");
        SDKInformation.getInstance().reInitData(activity, SDK_CONFIG_CLASS);
        UserInformation.getInstance().init(activity);
        initSDKLocale(activity);

        DataMap sdkConfigMap = SDKInformation.getInstance().getSdkConfigMap();
        DataBundle metaDataBundle = SDKInformation.getInstance().getMetaDataBundle();
        Bundle requestBundle = new Bundle();
        requestBundle.putString("url", metaDataBundle.getStringData(INSTALL_URL_KEY));
        requestBundle.putString("gameId", sdkConfigMap.getStringData("PRODUCTID"));
        requestBundle.putString("gameCode", sdkConfigMap.getStringData("GAMECODE"));
        ADPlugin.getInstance().initAdSdk(activity, sdkConfigMap, requestBundle);

        handleInit(activity, LOG_TAG, metaDataBundle, callback);
    }

    @Override
    public void sqSDKGuestLogin(Activity activity, SDKCallback callback) {
    }

    @Override
    public void sqSDKFacebookLogin(Activity activity, SDKCallback callback) {
    }

    @Override
    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
    }

    @Override
    public void sqSDKLogout(Context context, SDKCallback callback) {
    }

    @Override
    public void sqSDKPresentOnlineChatView(Activity activity) {
    }

    @Override
    public void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback) {
    }

    @Override
    public void sqSDKInAppPurchase(Activity activity, String productId, String paySerial, String roleId, String roleName,
                                   String roleLevel, String serverId, String ext, SDKCallback callback) {
    }

    @Override
    public void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName) {
    }
}
