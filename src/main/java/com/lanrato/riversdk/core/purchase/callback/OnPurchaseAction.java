package com.lanrato.riversdk.core.purchase.callback;

/**
 * 支付当中状态改变回调类
 */
public interface OnPurchaseAction {
    /**
     * 改变支付状态为第三方支付中
     */
    void onThridPayment();
    
    /**
     * 改变支付状态为谷歌支付中
     */
    void onGooglePlayPayment();
    
    /**
     * 取消支付
     */
    void onCancel();
}
