package com.lanrato.riversdk.core.callback;

/**
 * 网络请求回调
 */
public interface NetCallback<T> {

    void callbackSuccess(T result);

    void callbackError(String error);
}
