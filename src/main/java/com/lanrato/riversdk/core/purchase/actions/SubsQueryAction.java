/*
 * Queries the subscription's SkuDetails for the chain's product and passes them down the chain. On
 * success the details, read from the map key "skuDetail", are cached with saveGPProductInfo before
 * proceeding. On failure it reports code 10001 and falls through in steps. The first failure moves
 * the chain back one index. Later failures use the cached details if there are any, and otherwise
 * fail with the billing status. The retry counter belongs to the action instance and is never
 * reset here, so an instance retries at most once in its lifetime.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.functions.callback.FunctionCallback;
import com.lanrato.riversdk.functions.googleplay.billing.BillingApi;
import com.lanrato.riversdk.functions.googleplay.billing.lib.SkuDetails;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SubsQueryAction extends NameAction<Object> {

    public static final String TAG = "SubsQueryAction";

    /**
     * Set to 1 on the first failure and never decremented, so every later failure on this instance
     * takes the fallback branch.
     */
    protected AtomicInteger mQueryRetryTimes = new AtomicInteger(0);

    public SubsQueryAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, Object extra) {

        final PurchaseActionChain realChain = (PurchaseActionChain) chain;

        // 查询
        BillingApi.getInstance().querySubscriptionInventory(realChain.activity, realChain.purchaseInfo.getProductId(), new FunctionCallback<Map<String, Object>>() {

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // The retry count goes into both the log and the report, for example "...
                // retryTimes=0" on the first failure and "... retryTimes=1" after the retry.
                String detailMsg = errorMsg + " retryTimes=" + mQueryRetryTimes.get();
                LogHelper.w(TAG, "querySubsInventory onFailure[" + realChain.purchaseInfo.getProductId() +
                        "] statusCode = " + statusCode + " errorMsg = " + detailMsg);

                realChain.purchasePresenter.gpReport(realChain.activity.getApplicationContext(), 10001,
                        detailMsg, realChain.purchaseInfo);

                // sub查询失败降级处理
                SubsQueryAction.this.handleQueryFailure(realChain, statusCode, errorMsg);
            }

            @Override
            public void onSuccess(Map<String, Object> extra) {
                SubsQueryAction.this.handleQuerySuccess(realChain, extra);
            }
        });
    }

    protected void handleQueryFailure(PurchaseActionChain realChain, int statusCode, String errorMsg) {

        // 查询失败只重发一次，在第一次 onFailure 时
        if (mQueryRetryTimes.get() == 0) {
            // The count rises before the chain steps back, so a second failure of the re-run query
            // finds 1 and does not retry again.
            mQueryRetryTimes.getAndIncrement();
            // 回退重发
            realChain.proceed(null, realChain.index - 1);

        } else {
            // sub查询失败降级处理
            SkuDetails gpDetailsInfoProcessed = realChain.purchasePresenter.getGPProductInfo(realChain.activity.getApplicationContext(),
                    realChain.purchaseInfo.getProductId());
            // A non-null value here comes from an earlier successful query cached by
            // saveGPProductInfo, which lets the purchase go on with the stale details.
            if (gpDetailsInfoProcessed != null) {
                realChain.proceed(gpDetailsInfoProcessed);

            } else {
                String msg = "[ code = " + statusCode + " ] " + errorMsg;
                LogHelper.w(TAG, "querySubsInventory onError msg = " + msg);

                // The caller gets the original status code and message; the combined "[ code = ...
                // ]" text is only logged.
                realChain.purchaseCallback.onFailure(statusCode, errorMsg);
            }
        }

    }

    private void handleQuerySuccess(PurchaseActionChain realChain, Map<String, Object> extra) {

        // A missing key and a null value both fail with 10004. The cast means a non-SkuDetails
        // value would throw ClassCastException instead.
        SkuDetails skuDetails = extra.containsKey("skuDetail") ? (SkuDetails) extra.get("skuDetail") : null;
        if (skuDetails == null) {
            String errorMsg = "query subs inventory error! skuDetails is null";
            LogHelper.w(TAG, errorMsg);
            realChain.purchaseCallback.onFailure(10004, errorMsg);

        } else {
            // Caching on every success is what gives handleQueryFailure a fallback on later failed
            // queries.
            realChain.purchasePresenter.saveGPProductInfo(realChain.activity.getApplicationContext(),
                    realChain.purchaseInfo.getProductId(), skuDetails);

            realChain.proceed(skuDetails);
        }

    }
}
