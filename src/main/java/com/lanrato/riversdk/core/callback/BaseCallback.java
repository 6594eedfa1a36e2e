package com.lanrato.riversdk.core.callback;

import java.util.Map;

/**
 * 回调游戏的基类: 结果回调与界面显示状态回调
 */
public abstract class BaseCallback {

    public abstract void onResult(int statusCode, Map<String, String> params);

    public void onViewShow() {
    }

    public void onViewDismiss() {
    }
}
