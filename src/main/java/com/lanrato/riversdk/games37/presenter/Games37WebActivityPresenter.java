package com.lanrato.riversdk.games37.presenter;

import android.app.Activity;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.presenter.IActivityPresenter;
import com.lanrato.riversdk.games37.login.manager.Games37LoginManagerImpl;

/**
 * 37games 网页(WebViewActivity)的生命周期: 页面内绑定/切换帐号时, Facebook 与 Google 登录界面的结果回到网页,
 * 交给登录管理处理
 */
public class Games37WebActivityPresenter implements IActivityPresenter {
    public static final String TAG = "Games37WebActivityPresenter";

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        Games37LoginManagerImpl.onActivityResult(activity, requestCode, resultCode, data);
    }
}
