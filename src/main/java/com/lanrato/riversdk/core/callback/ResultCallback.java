package com.lanrato.riversdk.core.callback;

/**
 * SDK内部业务回调: 成功, 业务失败, 网络错误
 */
public interface ResultCallback<T> {

    void onSuccess(int statusCode, T result);

    void onFailure(int statusCode, String errorMsg);

    void onError(int statusCode, String errorMsg);
}
