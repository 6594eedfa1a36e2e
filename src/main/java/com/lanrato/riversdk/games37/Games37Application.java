package com.lanrato.riversdk.games37;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.api.BaseApplication;
import com.lanrato.riversdk.functions.firebase.FirebaseWrapper;

/**
 * 37games 渠道的 Application 初始化
 */
public class Games37Application extends BaseApplication {
    public static final String TAG = "Games37Application";

    @Override
    public void onCreate(Context context) {
        LogHelper.i(TAG, "onCreate");
        // 推送(FCM)所需的 Firebase
        FirebaseWrapper.getInstance().init(context);
    }
}
