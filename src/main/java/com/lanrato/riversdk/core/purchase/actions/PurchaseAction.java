/*
 * Launches the Google Play purchase flow for the chain's product, tagged with the SDK order id
 * passed in. On success the returned purchase is handed on inside a one-item list. On failure the
 * error is reported with code 10004, and the caller gets the billing code and message.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.functions.callback.FunctionCallback;
import com.lanrato.riversdk.functions.googleplay.billing.BillingApi;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Purchase;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAction extends NameAction<String> {

    public static final String TAG = "PurchaseAction";

    public PurchaseAction(String name) {
        super(name);
    }

    @Override
    public void run(final Chain chain, final String sdkOrderId) {
        final PurchaseActionChain realChain = (PurchaseActionChain)chain;
        // An empty order id fails with 10005 before the billing flow is opened.
        if (StringVerifyUtil.isEmpty(sdkOrderId)) {
            String errorMsg = "launchPurchaseFlow error! orderId is null!";
            LogHelper.e(TAG, errorMsg);
            realChain.purchaseCallback.onFailure(10005, errorMsg);
            return;
        }

        BillingApi.getInstance().launchPurchaseFlow(realChain.activity, realChain.purchaseInfo.getProductId(), sdkOrderId, new FunctionCallback<Purchase>() {

            @Override
            public void onFailure(int code, String errorMsg) {
                LogHelper.w(TAG, "purchase onFailure[" + realChain.purchaseInfo.getProductId() + "] statusCode = " + code + " errorMsg = " + errorMsg);
                realChain.purchasePresenter.gpReport(realChain.activity.getApplicationContext(), 10004, errorMsg, realChain.purchaseInfo);
                realChain.purchaseCallback.onFailure(code, errorMsg);
            }

            @Override
            public void onSuccess(Purchase purchase) {
                /** 谷歌返回的交易记录 **/
                List<Purchase> purchaseList = new ArrayList<Purchase>();
                // The purchase is wrapped in a list because the list-based actions in this package
                // (consume, deliver, prepare resupply) take List<Purchase>, so one purchase fits
                // the same type as several.
                purchaseList.add(purchase);
                chain.proceed(purchaseList);
            }
        });
    }

}
