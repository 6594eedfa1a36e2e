package com.lanrato.riversdk.core.callback;

/**
 * SDK结果回调, onResult(statusCode, params) 见 {@link BaseCallback}
 */
public abstract class SDKCallback<T> extends BaseCallback {
}
