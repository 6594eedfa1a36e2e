/*
 * Result callback for a function call: success carries a value, failure carries a code and a
 * message.
 */
package com.lanrato.riversdk.functions.callback;

/**
 * 描述：功能调用结果的回调接口
 */
public interface FunctionCallback<T> {
    void onSuccess(T t);
    void onFailure(int code,String msg);
}
