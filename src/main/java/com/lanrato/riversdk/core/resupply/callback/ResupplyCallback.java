package com.lanrato.riversdk.core.resupply.callback;

/**
 * 描述：补单任务执行回调
 */
public interface ResupplyCallback<T> {

    /**
     * 补单完成
     */
    void onResupplySuccess(T result);

    /**
     * 补单失败
     */
    void onResupplyFailure(String errorMsg);

    /**
     * 取消补单
     */
    void onResupplyCancel();
}
