/*
 * Consumes Google Play purchases through BillingApi as one step of the purchase action chain, then
 * passes the original purchase list, unchanged, to the next action. Consumption runs
 * asynchronously, and the callbacks share a working copy of the list. A callback moves the chain
 * on only once that copy is empty, whether the consume call succeeded or failed. Failures are also
 * reported with code 10005.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.functions.callback.FunctionCallback;
import com.lanrato.riversdk.functions.googleplay.billing.BillingApi;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Purchase;

import java.util.ArrayList;
import java.util.List;

public class ConsumeAction extends NameAction<List<Purchase>> {

    public static final String TAG = "ConsumeAction";

    public ConsumeAction(String name) {
        super(name);
    }

    @Override
    public void run(final Chain chain, final List<Purchase> oldPurchases) {
        final PurchaseActionChain realChain = (PurchaseActionChain)chain;
        // A null or empty list has nothing to consume, so the chain continues straight away with
        // the same value instead of failing the purchase.
        if (null == oldPurchases || oldPurchases.size() == 0) {
            String errorMsg = "comsumeAsyn error! the purchases is empty!";
            LogHelper.w(TAG, errorMsg);
            realChain.proceed(oldPurchases);
            return;
        }

        // The copy is the one drained, so oldPurchases stays intact for the next action.
        final List<Purchase> consumPurchases = new ArrayList<>();
        consumPurchases.addAll(oldPurchases);
        for (int i = 0; i < consumPurchases.size(); i++) {
            // The purchase is removed before the asynchronous call, so a callback checking for
            // emptiness sees the copy already shrunk by this purchase.
            final Purchase purchase = consumPurchases.remove(i);
            BillingApi.getInstance().consumeAsync(realChain.activity, purchase, new FunctionCallback<Purchase>() {

                @Override
                public void onFailure(int code, String errorMsg) {
                    LogHelper.w(TAG, "comsumeAsyn error! purchase=" + (null == purchase ? "" : purchase.toString()));
                    LogHelper.w(TAG, "comsumeAsyn error! code=" + code + " errorMsg=" + errorMsg);
                    realChain.purchasePresenter.gpReport(realChain.activity.getApplicationContext(), 10005, errorMsg, realChain.purchaseInfo);

                    // A consume failure is only reported; it does not stop the chain.
                    if (consumPurchases.size() == 0) {
                        realChain.proceed(oldPurchases);
                    }
                }

                @Override
                public void onSuccess(Purchase consumedPurchase) {
                    if (consumPurchases.size() == 0) {
                        // 最后一个item 消耗成功
                        realChain.proceed(oldPurchases);
                    }
                }
            });
        }
    }

}
