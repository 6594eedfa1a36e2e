/*
 * Queries Google Play inventory for the chain's product and chooses where the flow goes next. If a
 * purchase is waiting to be consumed, the flow jumps to the action named ConsumeAction. Otherwise
 * the product details are cached through the presenter and passed on. A failed query re-runs this
 * action once, then falls back to the cached product details before failing the purchase.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.functions.callback.FunctionCallback;
import com.lanrato.riversdk.functions.googleplay.billing.BillingApi;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Purchase;
import com.lanrato.riversdk.functions.googleplay.billing.lib.SkuDetails;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class QueryAction extends NameAction<Object> {

    public static final String TAG = "QueryAction";

    /**
     * Counts retries for this action instance. Nothing here resets it, so once it reaches 1, later
     * failures go straight to the cached-details path.
     */
    protected AtomicInteger mQueryRetryTimes = new AtomicInteger(0);


    public QueryAction(String name) {
        super(name);
    }

    @Override
    public void run(final Chain chain, Object o) {
        final PurchaseActionChain realChain = (PurchaseActionChain)chain;
        BillingApi.getInstance().queryInventory(realChain.activity, realChain.purchaseInfo.getProductId(), new FunctionCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> queryResult) {
                handleQuerySuccess(realChain, queryResult);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                String detailMsg = errorMsg + " retryTimes=" + mQueryRetryTimes.get();

                LogHelper.w(TAG, "queryInventory onFailure[" + realChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode + " errorMsg = " + detailMsg);
                // The report carries the retry count appended, while the caller sees the plain
                // message.
                realChain.purchasePresenter.gpReport(realChain.activity.getApplicationContext(), 10001, detailMsg, realChain.purchaseInfo);

                handleQueryFailure(realChain, statusCode, errorMsg);
            }
        });
    }

    protected void handleQueryFailure(PurchaseActionChain realChain, int statusCode, String errorMsg) {
        if (mQueryRetryTimes.get() == 0) { //还没重试时，重试一次
            mQueryRetryTimes.getAndIncrement();

            // realChain points one past this action, so index - 1 is this action's own index. With
            // QueryAction at 1, realChain.index is 2, and proceed(null, 1) runs the query again.
            realChain.proceed(null, realChain.index - 1);
        } else {
            // Details saved by an earlier successful query through saveGPProductInfo let the flow
            // continue without a fresh query.
            SkuDetails skuDetails = realChain.purchasePresenter.getGPProductInfo(realChain.activity.getApplicationContext(), realChain.purchaseInfo.getProductId());
            if (skuDetails != null) {
                realChain.proceed(skuDetails);
            } else {
                String msg = "[ code = " + statusCode + " ] " + errorMsg;
                LogHelper.w(TAG, "queryInventory onError msg = " + msg);
                realChain.purchaseCallback.onFailure(statusCode, errorMsg);
            }
        }
    }

    protected void handleQuerySuccess(PurchaseActionChain realChain, Map<String, Object> queryResult) {
        // handle query success result.
        Object hasConsumeObj = queryResult.get("hasConsume");
        // A missing flag counts as false; a present flag must be a Boolean.
        boolean hasConsume = hasConsumeObj != null && (Boolean) hasConsumeObj;
        LogHelper.d(TAG, "handleQuerySuccess hasConsume = " + hasConsume);
        if (hasConsume) {
            List<Purchase> waitConsumeIds = (List<Purchase>) queryResult.get("purchase_list");
            // If no action has that name, the index is -1 and proceed throws.
            int currentIndex = realChain.nameOfActionIndex("ConsumeAction");
            realChain.proceed(waitConsumeIds, currentIndex);
        } else {
            Object skuDetailsObj = queryResult.get("skuDetail");
            if (skuDetailsObj == null) {
                String msg = "query inventory error! skuDetails is null";
                LogHelper.w(TAG, msg);
                realChain.purchaseCallback.onFailure(10004, msg);
            } else {
                SkuDetails skuDetails = (SkuDetails) skuDetailsObj;
                // The details are saved so that a later query failure can fall back to them.
                realChain.purchasePresenter.saveGPProductInfo(realChain.activity.getApplicationContext(), realChain.purchaseInfo.getProductId(), skuDetails);
                realChain.proceed(skuDetails);
            }
        }

    }

}
