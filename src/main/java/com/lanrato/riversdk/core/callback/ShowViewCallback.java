package com.lanrato.riversdk.core.callback;

import java.util.Map;

/**
 * 界面显示状态回调
 */
public abstract class ShowViewCallback extends BaseCallback {

    @Override
    public void onResult(int statusCode, Map<String, String> params) {
    }

    @Override
    public abstract void onViewShow();

    @Override
    public abstract void onViewDismiss();
}
