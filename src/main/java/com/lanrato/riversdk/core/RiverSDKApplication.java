package com.lanrato.riversdk.core;

import android.app.Application;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.route.RiverSDKTransfer;

/**
 * 接入 RiverSDK 的游戏 Application 继承此类: 启动时创建渠道的 BaseApplication
 */
public class RiverSDKApplication extends Application {
    public static final String TAG = "RiverSDKApplication";
    // 本包接入的渠道
    public static final String SDK_CHANNEL_CODE = "37games";

    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.i(TAG, "onCreate, sdk channel = " + SDK_CHANNEL_CODE);
        RiverSDKTransfer.getRiverSDKApplication(SDK_CHANNEL_CODE).onCreate(this);
    }
}
