/*
 * Asks the SDK server to deliver the goods for Google Play purchases and reports the outcome. One
 * request is sent per purchase taken from a working copy, and each callback checks whether the
 * copy is empty before acting for the whole batch. Success returns the product id to the caller. A
 * server error hands the errored purchases to the next action, and a failure ends the purchase
 * with its code. Errors and failures are also reported with code 10006.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliverAction extends NameAction<List<Purchase>> {

    public static final String TAG = "DeliverAction";

    public DeliverAction(String name) {
        super(name);
    }

    @Override
    public void run(final Chain chain, final List<Purchase> oldPurchases) {
        final PurchaseActionChain realChain = (PurchaseActionChain)chain;
        // Having nothing to deliver is treated as an unknown error with code 10005, which ends the
        // flow.
        if (null == oldPurchases || oldPurchases.size() == 0) {
            LogHelper.e(TAG, "deliver error! the originalPurchase is empty!");
            unKnownErrorCallback(10005, realChain.purchaseCallback);
            return;
        }

        final List<Purchase> purchases = new ArrayList<>();
        purchases.addAll(oldPurchases);

        final List<Purchase> resupplyPurchaseList = new ArrayList<>();
        for (int i = 0; i < purchases.size(); i++) {
            // The purchase is removed before the request, so the emptiness check in the callbacks
            // reflects requests already started.
            final Purchase purchase = purchases.remove(i);
            realChain.purchasePresenter.requestSDKServerSendGoods(realChain.activity, purchase, new ResultCallback<String>() {
                @Override
                public void onSuccess(int statusCode, String productId) {

                    // This report runs for each successful delivery callback, before the emptiness
                    // check.
                    realChain.purchasePresenter.reportFirstPurchase(realChain.activity.getApplicationContext());

                    if (purchases.size() == 0) {
                        // Only the product id from the callback that sees an empty copy reaches
                        // the caller.
                        Map<String, Object> resultMap = new HashMap<>();
                        resultMap.put("productId", productId);
                        realChain.purchaseCallback.onSuccess(resultMap);
                    }
                }

                @Override
                public void onError(int statusCode, String errorMsg) {
                    LogHelper.e(TAG, "devliver onError[" + purchase.toString() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                    realChain.purchasePresenter.gpReport(realChain.activity.getApplicationContext(), 10006, errorMsg, purchase);

                    // Only errored purchases are collected here, and this list is what the next
                    // action receives.
                    resupplyPurchaseList.add(purchase);

                    if (purchases.size() == 0) {
                        realChain.proceed(resupplyPurchaseList);
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    LogHelper.w(TAG, "devliver onFailure[" + purchase.toString() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                    realChain.purchasePresenter.gpReport(realChain.activity.getApplicationContext(), 10006, errorMsg, purchase);

                    if (purchases.size() == 0) {
                        // Unlike onError, a failure hands nothing on; the caller gets the code and
                        // message of the failing callback that sees the copy empty.
                        realChain.purchaseCallback.onFailure(statusCode, errorMsg);
                    }
                }
            });
        }
    }
}
