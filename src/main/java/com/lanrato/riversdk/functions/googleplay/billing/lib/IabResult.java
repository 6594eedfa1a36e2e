package com.lanrato.riversdk.functions.googleplay.billing.lib;

/**
 * 一次 billing 操作的结果: response 为 Play Store 的返回码 (0 成功), 或 IabHelper 自己的负数错误码
 */
public class IabResult {

    private final int mResponse;
    private final String mMessage;

    IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
