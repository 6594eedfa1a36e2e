/*
 * Starts the Google Play subscription purchase for the chain's product, using the order id handed
 * over by the previous action. An empty order id fails at once with code 10005 and launches
 * nothing. A billing failure is reported through gpReport with code 10004, and the billing status
 * code and message are passed unchanged to the purchase callback. A successful Purchase is wrapped
 * in a one-element list and passed down the chain.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.functions.callback.FunctionCallback;
import com.lanrato.riversdk.functions.googleplay.billing.BillingApi;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Purchase;

import java.util.ArrayList;
import java.util.List;

public class SubsPurchaseAction extends NameAction<String> {

    public static final String TAG = "SubsPurchaseAction";

    public SubsPurchaseAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, String orderId) {

        final PurchaseActionChain realChain = (PurchaseActionChain) chain;

        if (StringVerifyUtil.isEmpty(orderId)) {
            String errorMsg = "launchSubscriptionPurchaseFlow error! orderId is null!";
            LogHelper.e(TAG, errorMsg);

            // The failure is returned straight to the purchase callback without a gpReport, unlike
            // a billing failure.
            realChain.purchaseCallback.onFailure(10005, errorMsg);
            return;
        }

        BillingApi.getInstance().launchSubscriptionPurchaseFlow(realChain.activity, realChain.purchaseInfo.getProductId(), orderId, new FunctionCallback<Purchase>() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(TAG, "subsPurchase onFailure[" + realChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                realChain.purchasePresenter.gpReport(realChain.activity.getApplicationContext(), 10004,
                        errorMsg, realChain.purchaseInfo);
                realChain.purchaseCallback.onFailure(statusCode,errorMsg);
            }

            @Override
            public void onSuccess(Purchase extra) {
                // The chain continues with a list even though the flow yields one Purchase, so the
                // next action gets a single-item list.
                List<Purchase> data = new ArrayList<>();
                data.add(extra);
                realChain.proceed(data);
            }
        });

    }
}
