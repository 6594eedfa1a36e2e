/*
 * Drives Google Play in-app billing through one shared IabHelper held by a lazily created
 * singleton. init builds the helper and starts its asynchronous setup; queries, purchase flows,
 * consumption and subscription calls then hand work to that helper and turn each IabResult into
 * one FunctionCallback call with a GooglePlayStatus code, using GooglePlayCallbackKey names for
 * map results. For a one-time product the expected order is init, queryInventory, then
 * consumeAsync for owned in-app purchases or launchPurchaseFlow, with the host activity forwarding
 * results through onActivityResult. The query, purchase, consume and subscription methods return
 * without calling back when init has not yet created a helper, except getSkuDetail, which needs
 * one. Failure messages are either "[response]:message" from the IabResult or a string resource
 * looked up by name.
 */
package com.lanrato.riversdk.functions.googleplay.billing;

import android.app.Activity;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.functions.callback.FunctionCallback;
import com.lanrato.riversdk.functions.googleplay.GooglePlayCallbackKey;
import com.lanrato.riversdk.functions.googleplay.GooglePlayStatus;
import com.lanrato.riversdk.functions.googleplay.billing.lib.IabHelper;
import com.lanrato.riversdk.functions.googleplay.billing.lib.IabResult;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Inventory;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Purchase;
import com.lanrato.riversdk.functions.googleplay.billing.lib.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Google Payment Api
 */
public class BillingApi {

    public static final String TAG = "BillingApi";
    /**
     * volatile so the unsynchronized first check in getInstance never sees a partly built
     * instance; the locked second check stops two threads from each creating one.
     */
    private static volatile BillingApi instance = null;

    /**
     * Request code given to IabHelper for both one-time and subscription purchase flows.
     */
    public static final int PURCHASE_REQUEST_CODE = 1888;
    /**
     * Set to false by each init and flipped to true only when that init's setup succeeds; dispose
     * reads it to decide whether the helper needs releasing. It stays null until the first init,
     * but dispose only reads it once a helper exists, and init creates the helper after setting
     * the flag.
     */
    private AtomicBoolean iabSetupStatus = null;

    private BillingApi() {
    }

    public static BillingApi getInstance() {
        if (instance == null) {
            synchronized (BillingApi.class) {
                if (instance == null) {
                    instance = new BillingApi();
                }
            }
        }
        return instance;
    }

    /**
     * Created by init and replaced by each later init; the null checks in the other methods only
     * tell whether init has ever run, not whether setup succeeded.
     */
    private IabHelper mIabHelper = null;

    /**
     * GooglePalyApi init
     *
     * @param activity
     * @param google_api_key
     * @param initCallback
     */
    public void init(final Activity activity, String google_api_key, final FunctionCallback<Integer> initCallback) {

        LogHelper.d(TAG, "init google_api_key = " + google_api_key);
        // An empty key or a null callback throws here instead of being reported through a
        // callback.
        if (StringVerifyUtil.isEmpty(google_api_key) || initCallback == null) {
            throw new IllegalArgumentException("google api key or callback is null!");
        }
        // Releases the previous helper before iabSetupStatus is replaced below, because dispose
        // reads the old flag to know whether that helper's setup had succeeded.
        dispose();
        iabSetupStatus = new AtomicBoolean(false);
        mIabHelper = new IabHelper(activity, google_api_key);
        mIabHelper.enableDebugLogging(true);
        // Setup finishes later through this listener, and only its success branch sets
        // iabSetupStatus.
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // A null result has no response code to show, so the localized init exception text
                // is sent instead.
                if (result == null) {
                    initCallback.onFailure(GooglePlayStatus.PURCHASE_INIT_EXCEPTION, activity.getString(ResourceUtils
                            .getStringId(activity, "r1_gp_init_exception")));
                    return;
                }
                if (result.isFailure()) {
                    LogHelper.d(TAG, "onIabSetupFinished code = " + result.getResponse() + " msg = " + result.getMessage());
                    // Example: response 3 with message "m" becomes "[3]:m", sent with
                    // PURCHASE_INIT_EXCEPTION.
                    String msg = "[" + result.getResponse() + "]:" + result.getMessage();
                    initCallback.onFailure(GooglePlayStatus.PURCHASE_INIT_EXCEPTION, msg);
                    return;
                } else {
                    // compareAndSet only moves the flag from false to true, so a repeated success
                    // leaves it unchanged.
                    iabSetupStatus.compareAndSet(false, true);
                    initCallback.onSuccess(GooglePlayStatus.SUCCESS);
                    return;
                }
            }
        });
    }

    /**
     * query product detail from GooglePlay
     *
     * @param activity
     * @param product_id
     * @param queryCallback
     */
    public void queryInventory(final Activity activity, final String product_id, final FunctionCallback<Map<String, Object>> queryCallback) {
        // Before init has created a helper the call returns without invoking queryCallback.
        if (mIabHelper != null) {
            LogHelper.d(TAG, "queryInventory product_id = " + product_id);
            // Unlike the purchase and consume methods, which only log, bad arguments here throw
            // IllegalArgumentException.
            if (StringVerifyUtil.isEmpty(product_id) || queryCallback == null) {
                throw new IllegalArgumentException("product id or callback is null!");
            }
            // The single product id goes in the in-app list and the subscription list is null, the
            // reverse of querySubscriptionInventory.
            ArrayList<String> skuList = new ArrayList<String>();
            skuList.add(product_id);
            try {
                mIabHelper.queryInventoryAsync(true, skuList, null, new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        handleQueryResult(activity, product_id, result, inv, queryCallback);
                    }
                });
            } catch (IabHelper.IabAsyncInProgressException e) {
                // When IabHelper throws IabAsyncInProgressException instead of starting the query,
                // the caller gets PURCHASE_QUERY_EXCEPTION with that exception's message.
                LogHelper.e(TAG, "queryInventory IabAsyncInProgressException e:" + e.getMessage());
                queryCallback.onFailure(GooglePlayStatus.PURCHASE_QUERY_EXCEPTION, e.getMessage());

            }
        }
    }

    /**
     * Turns one inventory query into a single callback: failures by cause, otherwise a map telling
     * the caller whether owned in-app purchases must be consumed first or the product's SkuDetails
     * can be used to buy.
     */
    private void handleQueryResult(Activity activity, String product_id, IabResult result, Inventory inv,
                                   FunctionCallback<Map<String, Object>> queryCallback) {
        if (result == null) {
            LogHelper.e(TAG, "onQueryInventoryFinished result is null!");
            queryCallback.onFailure(GooglePlayStatus.PURCHASE_QUERY_EXCEPTION,
                    activity.getString(ResourceUtils
                            .getStringId(activity, "r1_gp_query_exception")));
            return;
        }
        // A null inventory is reported like a failed result, in the "[response]:message" form
        // built from result.
        if (result.isFailure() || inv == null) {
            LogHelper.d(TAG, "onQueryInventoryFinished result response = " + result.getResponse() + " msg = " + result.getMessage());
            String msg = "[" + result.getResponse() + "]:" + result.getMessage();
            queryCallback.onFailure(GooglePlayStatus.PURCHASE_QUERY_EXCEPTION, msg);
            return;
        } else {
            // The requested id must have details in the inventory; otherwise the product is
            // reported as not existing rather than returning an empty map.
            if (inv.getSkuDetails(product_id) == null) {
                String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_product_id_not_exists"));
                queryCallback.onFailure(GooglePlayStatus.PURCHASE_QUERY_EXCEPTION, msg);
                return;
            }
            List<Purchase> purchasedList = inv.getAllPurchases();
            // Collects every owned purchase whose item type is "inapp", whichever product it
            // belongs to, not only product_id.
            List<Purchase> inAppPurchasedList = new ArrayList<>();
            Map<String, Object> queryResult = new HashMap<>();

            /**
             * check if has inapp purchased purchases
             */
            if (purchasedList != null && purchasedList.size() > 0) {
                LogHelper.d(TAG, "onQueryInventoryFinished purchasedList size = " + purchasedList.size());
                for (int i = 0; i < purchasedList.size(); i++) {
                    Purchase purchase = purchasedList.get(i);
                    if ("inapp".equals(purchase.getItemType())) {
                        inAppPurchasedList.add(purchase);
                    }
                }
            }
            // Example: if the inventory holds one owned "inapp" purchase of another product, the
            // map holds HASCONSUME true and PURCHASE_LIST with that purchase and no SKUDETAIL, so
            // the caller has to consume before buying; with none, it holds HASCONSUME false and
            // SKUDETAIL with the details of product_id.
            if (inAppPurchasedList.size() > 0) {
                /*
                 * will go to consume flow
                 */
                queryResult.put(GooglePlayCallbackKey.HASCONSUME, true);
                queryResult.put(GooglePlayCallbackKey.PURCHASE_LIST, inAppPurchasedList);
            } else {
                /*
                 * just go to purchase flow
                 */
                queryResult.put(GooglePlayCallbackKey.HASCONSUME, false);
                queryResult.put(GooglePlayCallbackKey.SKUDETAIL, inv.getSkuDetails(product_id));
            }
            queryCallback.onSuccess(queryResult);
            return;
        }
    }

    /**
     * request Purchase from GooglePlay
     *
     * @param activity
     * @param purchaseSku
     * @param orderId
     * @param purchaseCallback
     */
    public void launchPurchaseFlow(final Activity activity, String purchaseSku, String orderId, final FunctionCallback<Purchase> purchaseCallback) {

        // Before init the call returns without invoking purchaseCallback.
        if (mIabHelper != null) {
            LogHelper.d(TAG, "launchPurchaseFlow purchaseSku = " + purchaseSku + " orderId = " + orderId);
            // Invalid arguments are only logged and the method returns without a callback, so a
            // caller waiting on purchaseCallback gets no answer.
            if (StringVerifyUtil.isEmpty(purchaseSku) || purchaseCallback == null) {
                LogHelper.w(TAG, "launchPurchaseFlow purchaseSku or callback is null!");
                return;
            }
            if (StringVerifyUtil.isEmpty(orderId)) {
                LogHelper.w(TAG, "launchPurchaseFlow orderId is null!");
                return;
            }
            if (purchaseCallback == null) {
                LogHelper.w(TAG, "launchPurchaseFlow callback is null!");
                return;
            }

            try {

                // orderId is passed to IabHelper as its last argument; the listener routes the
                // outcome to handlePurchaseResult, which the subscription flow shares.
                mIabHelper.launchPurchaseFlow(activity, purchaseSku,
                        PURCHASE_REQUEST_CODE,
                        new IabHelper.OnIabPurchaseFinishedListener() {
                            @Override
                            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                handlePurchaseResult(activity, result, info, purchaseCallback);
                            }
                        }, orderId);
            } catch (IabHelper.IabAsyncInProgressException e) {
                // A launch that IabHelper rejects is reported as PURCHASE_BILLING_EXCEPTION with
                // the exception's message.
                LogHelper.e(TAG, "launchPurchaseFlow IabAsyncInProgressException e : " + e.getMessage());
                purchaseCallback.onFailure(GooglePlayStatus.PURCHASE_BILLING_EXCEPTION, e.getMessage());
            }
        }
    }

    /**
     * Maps a purchase result to one callback: null result, user cancel, other failure, or success
     * with the Purchase as IabHelper delivered it.
     */
    private void handlePurchaseResult(Activity activity, IabResult result, Purchase info, FunctionCallback<Purchase> callback) {
        if (result == null) {
            callback.onFailure(GooglePlayStatus.PURCHASE_BILLING_EXCEPTION, activity.getString(ResourceUtils
                    .getStringId(activity, "r1_gp_billing_exception")));
            return;
        }

        if (result.isFailure()) {
            // response 1 and -1005 are both treated as a user cancel
            if (result.getResponse() == 1 || result.getResponse() == -1005) {
                String msg = result.getMessage();
                callback.onFailure(GooglePlayStatus.USER_CANCELED, msg);
                return;
            }
            // Example: response 7 with message "m" gives "[7]:m" under PURCHASE_BILLING_EXCEPTION,
            // whereas a cancel passes the bare message.
            String msg = "[" + result.getResponse() + "]:" + result.getMessage();
            callback.onFailure(GooglePlayStatus.PURCHASE_BILLING_EXCEPTION, msg);
            return;
        }
        callback.onSuccess(info);
    }

    /**
     * consume product
     *
     * @param activity
     * @param purchaseList
     * @param consumeCallback
     */
    public void consumeAsync(final Activity activity, List<Purchase> purchaseList, final FunctionCallback<Map<String, Object>> consumeCallback) {

        // Before init the call returns without invoking consumeCallback; a null or empty list or a
        // null callback is only logged.
        if (mIabHelper != null) {
            LogHelper.d(TAG, "consumeAsync purchaseList size = " + (purchaseList == null ? "null" : purchaseList.size() + ""));
            if (purchaseList == null || purchaseList.size() == 0 || consumeCallback == null) {
                LogHelper.d(TAG, "consumeAsync purchaseList or callback is null!");
                return;
            }
            try {
                // All purchases are consumed in one call, and the listener gets the purchases
                // together with a result list read by the same index.
                mIabHelper.consumeAsync(purchaseList, new IabHelper.OnConsumeMultiFinishedListener() {
                    @Override
                    public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
                        // With no results at all, the batch is reported as a whole failure with
                        // the localized consume exception text.
                        if (results == null || results.size() == 0) {
                            consumeCallback.onFailure(GooglePlayStatus.PURCHASE_CONSUME_EXCEPTION, activity.getString(ResourceUtils
                                    .getStringId(activity, "r1_gp_consume_exception")));
                            return;
                        } else {
                            Map<Purchase, IabResult> failMap = new HashMap<>();
                            List<Purchase> succList = new ArrayList<>();

                            // Walks by the size of results and reads purchases at the same index,
                            // so purchases needs an entry at every index of results.
                            final int resultsSize = results.size();
                            for (int i = 0; i < resultsSize; i++) {
                                IabResult result = results.get(i);
                                Purchase purchasedItem = purchases.get(i);
                                if (result.isFailure()) {
                                    LogHelper.w(TAG, "consumeAsync onConsumeMultiFinished fail purchase = " + purchasedItem.toString());
                                    LogHelper.w(TAG, "consumeAsync onConsumeMultiFinished fail code = " + result.getResponse() + " msg = " + result.getMessage());
                                    // A failed item is recorded with its IabResult and the loop
                                    // moves on, so one failure does not stop the rest from being
                                    // sorted.
                                    failMap.put(purchasedItem, result);
                                    continue;
                                } else {
                                    succList.add(purchasedItem);
                                }
                            }
                            Map<String, Object> consumeResult = new HashMap<>();
                            consumeResult.put(GooglePlayCallbackKey.CONSUME_FAIL_MAP, failMap);
                            consumeResult.put(GooglePlayCallbackKey.CONSUME_SUCCESS_LIST, succList);
                            // onSuccess is called even when every item failed; example: three
                            // purchases with the second failing give CONSUME_FAIL_MAP with one
                            // entry and CONSUME_SUCCESS_LIST with the other two.
                            consumeCallback.onSuccess(consumeResult);
                        }
                    }
                });
            } catch (IabHelper.IabAsyncInProgressException e) {
                LogHelper.e(TAG, "consumeAsync IabAsyncInProgressException e:" + e.getMessage());
                consumeCallback.onFailure(GooglePlayStatus.PURCHASE_CONSUME_EXCEPTION, e.getMessage());
            }
        }
    }

    /**
     * consume product
     *
     * @param activity
     * @param purchase
     * @param consumeCallback
     */
    public void consumeAsync(final Activity activity, Purchase purchase, final FunctionCallback<Purchase> consumeCallback) {
        // Single-purchase variant: the purchase comes back through onSuccess, and a failure is
        // reported directly instead of through a map. Before init, or with a null purchase or
        // callback, nothing is called back.
        if (mIabHelper != null) {
            if (purchase == null || consumeCallback == null) {
                LogHelper.d(TAG, "consumeAsync purchase or callback is null!");
                return;
            }
            try {
                mIabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                        // A null result or purchase from IabHelper is reported with the localized
                        // consume exception text.
                        if (result == null || purchase == null) {
                            consumeCallback.onFailure(GooglePlayStatus.PURCHASE_CONSUME_EXCEPTION, activity.getString(ResourceUtils
                                    .getStringId(activity, "r1_gp_consume_exception")));
                            return;
                        } else {
                            Map<Purchase, IabResult> failMap = new HashMap<Purchase, IabResult>();
                            if (result.isFailure()) {
                                LogHelper.w(TAG, "consumeAsync onConsumeFinished code = " + result.getResponse() + " msg = " + result.getMessage());
                                // Example: response 8 with message "m" gives "[8]:m" under
                                // PURCHASE_CONSUME_EXCEPTION.
                                String msg = "[" + result.getResponse() + "]:" + result.getMessage();
                                consumeCallback.onFailure(GooglePlayStatus.PURCHASE_CONSUME_EXCEPTION, msg);
                            } else {
                                consumeCallback.onSuccess(purchase);
                            }
                        }
                    }
                });
            } catch (IabHelper.IabAsyncInProgressException e) {
                LogHelper.e(TAG, "consumeAsync IabAsyncInProgressException e:" + e.getMessage());
                consumeCallback.onFailure(GooglePlayStatus.PURCHASE_CONSUME_EXCEPTION, e.getMessage());
            }
        }
    }

    /**
     * Forwards every activity result to the helper without comparing requestCode to
     * PURCHASE_REQUEST_CODE.
     */
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (mIabHelper != null) {
            mIabHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called from init before each new helper is built; does nothing before the first init, and
     * disposes a helper only if its setup succeeded. Neither field is cleared afterwards.
     */
    public void dispose() {
        if (mIabHelper != null) {
            if (iabSetupStatus.get()) {
                // 只有在初始化后才需要释放。
                mIabHelper.disposeWhenFinished();
            }
        }
    }

    /**
     * Runs a fresh init, which disposes the current helper, then queries details for skuList once
     * setup succeeds; a setup failure is passed to callback with its code and message. An empty
     * googleApiKey makes init throw.
     */
    public void requestGoogleSkuDetail(final Activity activity, String googleApiKey, final List<String> skuList, final FunctionCallback<JSONObject> callback) {
        init(activity, googleApiKey, new FunctionCallback<Integer>() {
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onSuccess(Integer integer) {
                BillingApi.this.getSkuDetail(activity, skuList, callback);
            }
        });
    }

    /**
     * Builds one JSON object mapping each sku to its SkuDetails getmJson value, reported only if
     * every sku was found. It calls the helper without a null check, so init must have created one
     * first.
     */
    public void getSkuDetail(final Activity activity, final List<String> skuList, final FunctionCallback<JSONObject> callback) {
        try {
            // skuList is queried as in-app products with no subscription list, as in
            // queryInventory.
            mIabHelper.queryInventoryAsync(true, skuList, null, new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result, final Inventory inv) {
                    if (result == null || inv == null) {
                        String null_msg = activity.getString(ResourceUtils
                                .getStringId(activity, "r1_gp_query_exception"));
                        callback.onFailure(GooglePlayStatus.PURCHASE_QUERY_EXCEPTION, null_msg);
                        return;
                    } else {
                        JSONObject json = new JSONObject();
                        // With an empty skuList the loop never runs and onSuccess gets an empty
                        // object.
                        for (int i = 0; i < skuList.size(); i++) {
                            try {
                                String sku = skuList.get(i);
                                // The first sku without details, or a failed result, ends the
                                // whole request with the result's message and no partial JSON;
                                // example: for "a" and "b" with only "a" known, the callback fails
                                // at "b" and "a" is dropped.
                                if (result.isFailure() || inv == null || inv.getSkuDetails(sku) == null) {
                                    LogHelper.d(TAG, "---onQueryInventoryFinished---sku=" + sku + "result:" + result.getMessage());
                                    callback.onFailure(GooglePlayStatus.PURCHASE_QUERY_EXCEPTION, result.getMessage());
                                    return;
                                }
                                SkuDetails skuDetails = inv.getSkuDetails(sku);
                                json.put(sku, skuDetails.getmJson());
                            } catch (Exception e) {
                                // An exception while reading or storing one sku is printed and
                                // that sku is left out, while the loop goes on to the next.
                                e.printStackTrace();
                            }
                        }
                        callback.onSuccess(json);
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e1) {
            callback.onFailure(GooglePlayStatus.PURCHASE_QUERY_EXCEPTION,e1.getMessage());
        }
    }

    /**
     * Reports false before init has created a helper; otherwise the helper's answer is returned.
     */
    public boolean isSubscriptionsSupported() {
        if (mIabHelper != null) {
            return mIabHelper.subscriptionsSupported();
        }
        return false;
    }

    /**
     * Launch Subscription Purchase Flow
     *
     * @param activity
     * @param purchaseSku
     * @param orderId
     * @param purchaseCallback
     */
    public void launchSubscriptionPurchaseFlow(final Activity activity, String purchaseSku, String orderId, final FunctionCallback<Purchase> purchaseCallback) {
        // Same checks and result handling as launchPurchaseFlow, but launched through the helper's
        // subscription flow with the same request code.
        if (mIabHelper != null) {
            LogHelper.d(TAG, "launchSubscriptionPurchaseFlow purchaseSku = " + purchaseSku + " orderId = " + orderId);
            if (StringVerifyUtil.isEmpty(purchaseSku) || purchaseCallback == null) {
                LogHelper.w(TAG, "launchSubscriptionPurchaseFlow purchaseSku or callback is null!");
                return;
            }
            if (StringVerifyUtil.isEmpty(orderId)) {
                LogHelper.w(TAG, "launchSubscriptionPurchaseFlow orderId is null!");
                return;
            }
            if (purchaseCallback == null) {
                LogHelper.w(TAG, "launchSubscriptionPurchaseFlow callback is null!");
                return;
            }

            try {
                mIabHelper.launchSubscriptionPurchaseFlow(activity, purchaseSku,
                        PURCHASE_REQUEST_CODE,
                        new IabHelper.OnIabPurchaseFinishedListener() {
                            @Override
                            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                handlePurchaseResult(activity, result, info, purchaseCallback);
                            }
                        }, orderId);
            } catch (IabHelper.IabAsyncInProgressException e) {
                LogHelper.e(TAG, "launchSubscriptionPurchaseFlow IabAsyncInProgressException e : " + e.getMessage());
                purchaseCallback.onFailure(GooglePlayStatus.PURCHASE_BILLING_EXCEPTION, e.getMessage());
            }
        }
    }

    /**
     * Queries one subscription product, putting the id in the subscription list and passing null
     * for in-app items; bad arguments throw as in queryInventory, and before init nothing happens.
     */
    public void querySubscriptionInventory(final Activity activity, final String product_id, final FunctionCallback<Map<String, Object>> queryCallback) {
        if (mIabHelper != null) {
            LogHelper.d(TAG, "querySubscriptionInventory product_id = " + product_id);
            if (StringVerifyUtil.isEmpty(product_id) || queryCallback == null) {
                throw new IllegalArgumentException("product id or callback is null!");
            }
            ArrayList<String> moreSubsSkus = new ArrayList<String>();
            moreSubsSkus.add(product_id);
            try {
                mIabHelper.queryInventoryAsync(true, null, moreSubsSkus,
                        new IabHelper.QueryInventoryFinishedListener() {
                            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                                handleQuerySubscriptionResult(activity, product_id, result, inv, queryCallback);
                            }
                        });
            } catch (IabHelper.IabAsyncInProgressException e) {
                LogHelper.e(TAG, "querySubscriptionInventory IabAsyncInProgressException e:" + e.getMessage());
                queryCallback.onFailure(GooglePlayStatus.PURCHASE_QUERY_EXCEPTION, e.getMessage());

            }
        }
    }

    /**
     * Shares the failure handling of handleQueryResult but never looks at owned purchases: a found
     * product always yields HASCONSUME false with its SkuDetails under SKUDETAIL.
     */
    private void handleQuerySubscriptionResult(Activity activity, String product_id, IabResult result, Inventory inv, FunctionCallback<Map<String, Object>> queryCallback) {
        if (result == null) {
            LogHelper.e(TAG, "onQuerySubscriptionInventoryFinished result is null!");
            queryCallback.onFailure(GooglePlayStatus.PURCHASE_QUERY_EXCEPTION,
                    activity.getString(ResourceUtils
                            .getStringId(activity, "r1_gp_query_exception")));
            return;
        }
        if (result.isFailure() || inv == null) {
            LogHelper.d(TAG, "onQuerySubscriptionInventoryFinished result response = " + result.getResponse() + " msg = " + result.getMessage());
            String msg = "[" + result.getResponse() + "]:" + result.getMessage();
            queryCallback.onFailure(GooglePlayStatus.PURCHASE_QUERY_EXCEPTION, msg);
            return;
        } else {
            if (inv.getSkuDetails(product_id) == null) {
                String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_product_id_not_exists"));
                queryCallback.onFailure(GooglePlayStatus.PURCHASE_QUERY_EXCEPTION, msg);
                return;
            }
            Map<String, Object> queryResult = new HashMap<>();

            queryResult.put(GooglePlayCallbackKey.HASCONSUME, false);
            queryResult.put(GooglePlayCallbackKey.SKUDETAIL, inv.getSkuDetails(product_id));
            queryCallback.onSuccess(queryResult);
            return;
        }
    }
}
