/*
 * Obtains an SDK order id from the SDK server for the product details found earlier and passes
 * that id, a String, to the next action. Server errors and failures are both reported with code
 * 10003 and end the flow, through the caller's onError and onFailure respectively.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.functions.googleplay.billing.lib.SkuDetails;

public class GetOrderIdAction extends NameAction<SkuDetails> {

    public static final String TAG = "GetOrderIdAction";

    public GetOrderIdAction(String name) {
        super(name);
    }

    @Override
    public void run(final Chain chain, final SkuDetails skuDetails) {
        final PurchaseActionChain realChain = (PurchaseActionChain)chain;
        // Without product details there is nothing to order, so the purchase fails here with code
        // 10004.
        if (skuDetails == null) {
            LogHelper.w(TAG, "getSDKOrderId request GooglePlay Server error！the skuDetails is null!");
            realChain.purchaseCallback.onFailure(10004, "request GooglePlay Server error！the skuDetails is null!");
            return;
        }
        realChain.purchasePresenter.requestSDKServerGetOrderId(realChain.activity, realChain.purchaseInfo, skuDetails, new ResultCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String orderId) {
                // chain is the same object as realChain, so this runs the next action with the
                // order id.
                chain.proceed(orderId);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                LogHelper.e(TAG, "getSDKOrderId onError[" + skuDetails.toString() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                realChain.purchasePresenter.gpReport(realChain.activity.getApplicationContext(), 10003, errorMsg, realChain.purchaseInfo);
                // The third argument is left null; only the status code and message reach the
                // caller.
                realChain.purchaseCallback.onError(statusCode, errorMsg, null);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(TAG, "getSDKOrderId onFailure[" + skuDetails.toString() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                realChain.purchasePresenter.gpReport(realChain.activity.getApplicationContext(), 10003, errorMsg, realChain.purchaseInfo);
                realChain.purchaseCallback.onFailure(statusCode, errorMsg);
            }
        });
    }


}
