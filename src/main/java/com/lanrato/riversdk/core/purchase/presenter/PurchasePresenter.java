/*
 * Runs one Google Play in-app or subscription purchase as a chain of asynchronous callbacks:
 * billing init, inventory query, SDK order-id request, the Play purchase flow, server delivery,
 * and for one-time items consumption. Each stage's success handler starts the next stage, and any
 * failure reports a numbered event through gpReport and passes the error to the caller's
 * PurchaseCallback. Every stage first checks the cancel flag, which startPurchase clears and
 * onDestroy sets, so a destroyed screen stops the chain at its next step. Subclasses supply the
 * server calls through the requestSDKServer hooks, and two methods build the same flow from
 * action-chain objects instead.
 */
package com.lanrato.riversdk.core.purchase.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.permissions.floatwindow.FloatWindowPermissionsUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.purchase.actions.ConsumeAction;
import com.lanrato.riversdk.core.purchase.actions.DeliverAction;
import com.lanrato.riversdk.core.purchase.actions.GetOrderIdAction;
import com.lanrato.riversdk.core.purchase.actions.InitAction;
import com.lanrato.riversdk.core.purchase.actions.NameAction;
import com.lanrato.riversdk.core.purchase.actions.PrepareResupplyAction;
import com.lanrato.riversdk.core.purchase.actions.PurchaseAction;
import com.lanrato.riversdk.core.purchase.actions.PurchaseActionChain;
import com.lanrato.riversdk.core.purchase.actions.QueryAction;
import com.lanrato.riversdk.core.purchase.actions.ResupplyAction;
import com.lanrato.riversdk.core.purchase.actions.SubsInitAction;
import com.lanrato.riversdk.core.purchase.actions.SubsPurchaseAction;
import com.lanrato.riversdk.core.purchase.actions.SubsQueryAction;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.functions.callback.FunctionCallback;
import com.lanrato.riversdk.functions.googleplay.billing.BillingApi;
import com.lanrato.riversdk.functions.googleplay.billing.lib.IabResult;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Purchase;
import com.lanrato.riversdk.functions.googleplay.billing.lib.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PurchasePresenter extends BasePurchasePresenter {
    public static final String TAG = "PurchasePresenter";
    /**
     * Package name passed to the float-window permission check in checkPermission.
     */
    public static final String GOOGLE_PLAY_PACKAGENAME = "com.android.vending";

    /**
     * Set to the callback of the most recent startPurchase call, before the inputs are checked.
     */
    protected PurchaseCallback mCallback = null;

    /**
     * Shared by in-app and subscription queries, and reset only in onDestroy, so a second purchase
     * on the same presenter before onDestroy starts with the count already above zero.
     */
    protected AtomicInteger mQueryRetryTimes = new AtomicInteger(0); //queryInventory 已重试次数

    /**
     * 开始购买.
     * @param googleApiKey
     * @param purchaseInfo  针对具体内购产品补全其余参数
     * @param purchaseCallback
     */
    @Override
    public synchronized void startPurchase(final Activity activity, final String googleApiKey, final PurchaseInfo purchaseInfo, final PurchaseCallback purchaseCallback) {
        // Stored before validation, so even a rejected call replaces the previous callback.
        mCallback = purchaseCallback;
        // Fails with 10003 when the key is null or empty or there is no PurchaseInfo; the callback
        // is not null-checked here, and the hosting activity is closed as well.
        if (!StringVerifyUtil.isNotEmpty(googleApiKey) || purchaseInfo == null) {
            LogHelper.w(TAG, "can't not start purchase! the googleApiKey is null or purchaseInfo is null!");
            purchaseCallback.onFailure(10003, "can't not start purchase! the googleApiKey is null or purchaseInfo is null!");
            if (activity != null) {
                activity.finish();
            }
            return;
        }

        // Clears any cancel left from an earlier onDestroy; without this every stage would fail at
        // once with -1.
        setCancelState(false);
        //init   成功后——》queryInventory  成功后——》
        // getSDKOrderId    成功后——》 launchGPPurchase  成功后——》 sendGoods  成功后
        // ——》 comsumeAsyn/comsumeMultiAsyn
        init(activity, googleApiKey, purchaseInfo, purchaseCallback);
    }

    /**
     * init、queryInventory、getSDKOrderId、launchGPPurchase、sendGoods 在购买流程取消时回调 code -1
     * @param activity
     * @param googleApiKey
     * @param purchaseCallback
     */
    public synchronized void init(final Activity activity, final String googleApiKey, final PurchaseInfo purchaseInfo, final PurchaseCallback purchaseCallback) {
        // The cancel guard repeated at the start of each stage reports code -1 with the localized
        // r1_user_cancel text and starts nothing further.
        if (isCancel()) {
            LogHelper.d(TAG, "init isCancel=" + isCancel());
            if (purchaseCallback != null) {
                purchaseCallback.onFailure(-1, activity.getString(ResourceUtils.getStringId(activity, "r1_user_cancel")));
            }
            return;
        }
        // BillingApi is a singleton, so init, queries, purchase flows and dispose all act on one
        // shared billing connection.
        BillingApi.getInstance().init(activity, googleApiKey, new FunctionCallback<Integer>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // Init failures are reported as event 10000 before the Play error code is passed
                // through.
                gpReport(activity.getApplicationContext(), 10000, msg, purchaseInfo);
                if (purchaseCallback != null) {
                    purchaseCallback.onFailure(errorCode, msg);
                }
            }

            @Override
            public void onSuccess(Integer integer) {
                // Only a successful init reaches handleInit, which picks the in-app or
                // subscription path.
                handleInit(activity, purchaseInfo, purchaseCallback);
            }
        });
    }

    public synchronized void queryInventory(final Activity activity, final PurchaseInfo purchaseInfo, final PurchaseCallback purchaseCallback) {
        if (isCancel()) {
            LogHelper.d(TAG, "queryInventory isCancel=" + isCancel());
            if (purchaseCallback != null) {
                purchaseCallback.onFailure(-1, activity.getString(ResourceUtils.getStringId(activity, "r1_user_cancel")));
            }
            return;
        }
        // Only the product id is sent to the query; the result map is read in handleQuerySuccess
        // by the keys hasConsume, purchase_list and skuDetail.
        BillingApi.getInstance().queryInventory(activity, purchaseInfo.getProductId(), new FunctionCallback<Map<String, Object>>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // The retry count is added to the report so event 10001 shows whether this was the
                // first try or the retry.
                String reportMsg = msg + " retryTimes=" + mQueryRetryTimes.get();
                gpReport(activity.getApplicationContext(), 10001, reportMsg, purchaseInfo);
                handleQueryFailure(activity, errorCode, msg, purchaseInfo, purchaseCallback);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                handleQuerySuccess(activity, purchaseInfo, result, purchaseCallback);
            }
        });
    }

    protected void handleQueryFailure(Activity activity, int errorCode, String msg, PurchaseInfo purchaseInfo,
                                      PurchaseCallback purchaseCallback) {
        // getAndIncrement returns the old value, so only the first failure retries: with the count
        // at 0 it becomes 1 and the query runs again; a second failure reads 1 and falls through
        // to the cached-product path.
        if (mQueryRetryTimes.getAndIncrement() == 0) {
            // The retry always goes through queryInventory, even when the failure came from
            // querySubscriptionInventory.
            queryInventory(activity, purchaseInfo, purchaseCallback);
        } else {
            //缓存的SkuDetails不为null，说明之前查询过该商品，可直接下单
            SkuDetails skuDetails = getGPProductInfo(activity.getApplicationContext(), purchaseInfo.getProductId());
            // A product saved by an earlier successful query is used as-is, letting the order
            // continue without fresh product details.
            if (skuDetails != null) {
                getSDKOrderId(activity, purchaseInfo, skuDetails, purchaseCallback);
            } else if (purchaseCallback != null) {
                String logMsg = "[ code = " + errorCode + " ] " + msg;
                LogHelper.w(TAG, "queryInventory onError msg = " + logMsg);
                // With nothing cached, the Play error code and message go to the caller unchanged;
                // no callback means the failure is only logged.
                purchaseCallback.onFailure(errorCode, msg);
            }
        }
    } // end handleQueryFailure

    protected void handleQuerySuccess(Activity activity, PurchaseInfo purchaseInfo,
                                      Map<String, Object> result, PurchaseCallback purchaseCallback) {
        //若查询时发现有消耗型商品未处理，则优先处理该部分商品
        boolean hasConsume = (result.get("hasConsume") == null ? false : ((Boolean) (result.get("hasConsume"))).booleanValue());
        // When Play still holds unconsumed purchases, this call only consumes and delivers those;
        // the requested product is not ordered here, and the flow ends after those deliveries.
        if (hasConsume) {
            List<Purchase> purchases = (List) result.get("purchase_list");
            // Consumption is requested before the deliveries are sent, and the same callback
            // receives the delivery results.
            comsumeMultiAsyn(activity, purchases, purchaseCallback);
            handleMulitPurchasesSendGoods(activity, purchases, purchaseCallback);
        } else {
            //无未消耗的消耗型商品则进入正常流程
            SkuDetails skuDetails = (result.get("skuDetail") == null ? null : (SkuDetails) (result.get("skuDetail")));
            // Caches the product details, even null, under its product id for the fallback in
            // handleQueryFailure.
            saveGPProductInfo(activity.getApplicationContext(), purchaseInfo.getProductId(), skuDetails);
            getSDKOrderId(activity, purchaseInfo, skuDetails, purchaseCallback);
        }
    }
    protected synchronized void getSDKOrderId(final Activity activity, final PurchaseInfo purchaseInfo, final SkuDetails skuDetails, final PurchaseCallback purchaseCallback) {
        if (isCancel()) {
            LogHelper.d(TAG, "getSDKOrderId isCancel=" + isCancel());
            if (purchaseCallback != null) {
                purchaseCallback.onFailure(-1, activity.getString(ResourceUtils.getStringId(activity, "r1_user_cancel")));
            }
            return;
        }

        // This null check runs after the cancel check, and the callback is used here without its
        // own null check.
        if (skuDetails == null) {
            LogHelper.w(TAG, "getSDKOrderId request Google Server error！the skuDetails is null!");
            purchaseCallback.onFailure(10004, "request Google Server error！the skuDetails is null!");
            return;
        }

        // The wrapper callback adds event 10003 reporting on failure; onError passes a null map to
        // the caller and drops the server's result.
        requestSDKServerGetOrderId(activity, purchaseInfo, skuDetails, new PurchaseCallback() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                // Success goes to handleNewGetSDKPlatformOrderIdSuccess, which picks the purchase
                // flow by purchaseType.
                handleNewGetSDKPlatformOrderIdSuccess(activity, result, purchaseInfo, purchaseCallback);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                gpReport(activity.getApplicationContext(), 10003, msg, purchaseInfo);
                if (purchaseCallback != null) {
                    purchaseCallback.onFailure(errorCode, msg);
                }
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> result) {
                gpReport(activity.getApplicationContext(), 10003, msg, purchaseInfo);
                if (purchaseCallback != null) {
                    purchaseCallback.onError(errorCode, msg, null);
                }
            }
        });
    }

    /**
     * 由子类实现：向SDK服务端请求订单号，成功时回调的参数中需包含 "orderId"
     */
    public void requestSDKServerGetOrderId(Activity activity, PurchaseInfo purchaseInfo, SkuDetails skuDetails,
                                           PurchaseCallback callback) {
    }

    protected void handleGetSDKPlatformOrderIdSuccess(final Activity activity, Map<String, Object> result,
                                                      PurchaseInfo purchaseInfo, PurchaseCallback purchaseCallback) {
        // A result without orderId fails with 10001; otherwise the id's toString value is used as
        // the SDK order number.
        if (result == null || result.get("orderId") == null) {
            LogHelper.w(TAG, "getSDKOrderId request sdk server error！the orderId is null!");
            if (purchaseCallback != null) {
                purchaseCallback.onFailure(10001, "get sdk orderId error!");
            }
            return;
        }
        String orderId = result.get("orderId").toString();
        launchGPPurchase(activity, purchaseInfo, orderId, purchaseCallback);
    }

    /**
     * The SDK order id goes to BillingApi with the product id, tying the Play purchase to the
     * server order.
     */
    public synchronized void launchGPPurchase(final Activity activity, final PurchaseInfo purchaseInfo, String sdkOrderId, final PurchaseCallback purchaseCallback) {
        if (isCancel()) {
            LogHelper.d(TAG, "launchGPPurchase isCancel=" + isCancel());
            if (purchaseCallback != null) {
                purchaseCallback.onFailure(-1, activity.getString(ResourceUtils.getStringId(activity, "r1_user_cancel")));
            }
            return;
        }

        BillingApi.getInstance().launchPurchaseFlow(activity, purchaseInfo.getProductId(), sdkOrderId, new FunctionCallback<Purchase>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                gpReport(activity.getApplicationContext(), 10004, msg, purchaseInfo);
                if (purchaseCallback != null) {
                    purchaseCallback.onFailure(errorCode, msg);
                }
            }

            @Override
            public void onSuccess(Purchase purchase) {
                // Delivery is started first, then consumption is requested as soon as sendGoods
                // returns rather than from the delivery callback; both receive the same Purchase.
                sendGoods(activity, true, purchase, purchaseCallback);
                comsumeAsyn(activity, purchaseInfo, purchase, purchaseCallback);
            }
        });
    }

    /**
     * Only checks whether the code parsed from the message equals "-1002"; the method changes no
     * state and invokes no callback.
     */
    public void handlePurchaseError(int errorCode, String msg, PurchaseCallback purchaseCallback) {
        //[-1002:IabHelper.IABHELPER_UNKNOWN_PURCHASE_RESPONSE]: Invalid purchase information (localTransData=null) msgSign={"originalJson":"{}","signature":"A/E8="}
        if (StringVerifyUtil.isNotEmpty(msg)) {
            String errorCodeStr = String.valueOf(-1002);
            String returnCode = getErrorCode(msg);
            if (errorCodeStr.equals(returnCode)) {
            }
        }
    }

    /**
     * 向SDK服务端请求发货.
     *
     * @param activity
     * @param isLast
     * @param purchase
     * @param purchaseCallback
     */
    protected synchronized void sendGoods(final Activity activity, final boolean isLast, final Purchase purchase, final PurchaseCallback purchaseCallback) {
        if (isCancel()) {
            LogHelper.d(TAG, "sendGoods isCancel=" + isCancel());
            if (purchaseCallback != null) {
                purchaseCallback.onFailure(-1, activity.getString(ResourceUtils.getStringId(activity, "r1_user_cancel")));
            }
            return;
        }

        requestSDKServerSendGoods(activity, purchase, new PurchaseCallback() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                // The caller's onSuccess is invoked from handleSendGoodsSuccess, not directly.
                handleSendGoodsSuccess(activity, isLast, result, purchaseCallback);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Plain failures are reported as event 10004 with the Purchase, the same event
                // number used for a failed purchase flow.
                gpReport(activity.getApplicationContext(), 10004, msg, purchase);
                if (purchaseCallback != null) {
                    purchaseCallback.onFailure(errorCode, msg);
                }
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> result) {
                // onError results also go through handleSendGoodsFailure, which reports event
                // 10006 before the caller gets the error and the server's result map.
                handleSendGoodsFailure(activity, msg, result);
                if (purchaseCallback != null) {
                    purchaseCallback.onError(errorCode, msg, result);
                }
            }
        });
    }

    /**
     * 由子类实现：向SDK服务端请求发货并通过 callback 回调结果
     */
    public void requestSDKServerSendGoods(Activity activity, Purchase purchase, final PurchaseCallback callback) {
    }

    protected void handleSendGoodsSuccess(Activity activity, boolean isLast, Map<String, Object> result, PurchaseCallback purchaseCallback) {
        // Runs on every successful delivery, before the caller's null check, so the report happens
        // even without a callback.
        reportFirstPurchase(activity.getApplicationContext());
        if (purchaseCallback != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("ISLAST", isLast);
            // productId is added only when the server result holds a RequestEntity under
            // REQUESTENTITY; otherwise the map holds just ISLAST.
            if (result != null && result.containsKey("REQUESTENTITY")) {
                RequestEntity requestEntity = (RequestEntity) result.get("REQUESTENTITY");
                params.put("productId", requestEntity.get("productId"));
            }

            purchaseCallback.onSuccess(params);
        }
    }

    protected void handleSendGoodsFailure(Activity activity, String msg, Map<String, Object> result) {
        // The entity may be null, in which case event 10006 is reported without request data.
        RequestEntity requestEntity = result.get("REQUESTENTITY") == null ? null :
                (RequestEntity) result.get("REQUESTENTITY");
        gpReport(activity.getApplicationContext(), 10006, msg, requestEntity);
    }

    /**
     * Consumption runs without checking the cancel flag, and its outcome never reaches the caller:
     * failures are only logged and reported as event 10005.
     */
    public synchronized void comsumeAsyn(final Activity activity, final PurchaseInfo purchaseInfo, final Purchase purchase, final PurchaseCallback purchaseCallback) {
        if (purchase == null) {
            LogHelper.w(TAG, "comsumeAsyn the purchase is null!");
            return;
        }
        BillingApi.getInstance().consumeAsync(activity, purchase, new FunctionCallback<Purchase>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                LogHelper.i(TAG, "comsumeAsyn error! purchase=" + (purchase == null ? "" : purchase.toString()));
                LogHelper.i(TAG, "comsumeAsyn error! code=" + errorCode + " errorMsg=" + msg);
                gpReport(activity.getApplicationContext(), 10005, msg,purchaseInfo);
            }

            @Override
            public void onSuccess(Purchase purchaseData) {
                LogHelper.i(TAG, "comsumeAsyn success! purchaseData=" + (purchaseData == null ? "" : purchaseData.toString()));
            }
        });
    }

    public synchronized void comsumeMultiAsyn(final Activity activity, List<Purchase> list, final PurchaseCallback purchaseCallback) {
        // A null or empty list consumes nothing and only logs.
        if (list == null || list.size() == 0) {
            LogHelper.w(TAG, "comsumeMultiAsyn the list is null!");
            return;
        }

        // This BillingApi overload takes the whole list and returns one map with the failed and
        // succeeded purchases.
        BillingApi.getInstance().consumeAsync(activity, list, new FunctionCallback<Map<String, Object>>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                LogHelper.i(TAG, "comsumeMultiAsyn error! code=" + errorCode + " errorMsg=" + msg);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // consume_fail_map maps each Purchase that failed to its IabResult, and
                // consume_succ_list holds those consumed.
                HashMap<Purchase, IabResult> map = (HashMap<Purchase, IabResult>) (result.get("consume_fail_map") == null ? null : result.get("consume_fail_map"));
                List<Purchase> successlist = (List<Purchase>) (result.get("consume_succ_list") == null ? null : result.get("consume_succ_list"));
                //消耗失败的商品调用上报接口
                if(map != null && map.size() > 0){
                    Iterator iterator = map.keySet().iterator();
                    while(iterator.hasNext()){
                        Purchase purchase = (Purchase) iterator.next();
                        IabResult iabResult = map.get(purchase);

                        if(purchase != null && iabResult != null){
                            // The report text takes the form "[response]:message"; for example,
                            // response 6 with message "Error" gives "[6]:Error".
                            String msg = "[" + iabResult.getResponse() + "]:" + iabResult.getMessage();
                            // Each failed pair with both values present is reported as event 10007
                            // with its Purchase; entries with a null key or result are skipped.
                            gpReport(activity.getApplicationContext(), 10007, msg,purchase);
                        }
                    }
                }
            }
        });
    }

    private void handleMulitPurchasesSendGoods(Activity activity, List<Purchase> list, final PurchaseCallback purchaseCallback) {
        LogHelper.i(TAG, "handleMulitPurchasesSendGoods purchaseList size = " + (list == null ? "null" : list.size()));
        // A null or empty list sends nothing, so the caller gets no callback from this path.
        if (list == null || list.size() == 0) {
            LogHelper.i(TAG, "handleMulitPurchasesSendGoods purchaseList is empty!");
            return;
        }
        // Delivery requests are started one after another in list order; with three purchases the
        // flags are false, false, true.
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                //多个商品处理时，最后一个标记为 isLast
                sendGoods(activity, true, list.get(i), purchaseCallback);
            } else {
                sendGoods(activity, false, list.get(i), purchaseCallback);
            }
        }
    }

    @Override
    public String getErrorCode(String msg) {
        String code = "";
        // The lazy group stops at the first colon that is followed directly by "]": for "[42:]
        // detail" it yields "42".
        Pattern pattern = Pattern.compile("\\[(.*?)\\:]");
        Matcher m = pattern.matcher(msg);

        //取第一组匹配内容，即 "[" 与 ":" 之间的错误码
        if (m.find()) {
            code = m.group(1);
        }
        // Returns an empty string when the message has no such "[...:]" part.
        return code;
    }

    /**
     * A true result means the permission is missing and must be requested.
     */
    public boolean applyPermission(Activity activity) {
        //未获得权限时返回true
        return !checkPermission(activity);
    }

    /**
     * 检测权限，如果已获得权限则返回true
     * @param context
     * @return
     */
    private boolean checkPermission(Context context) {
        // Defaults to true, so if the check throws, the permission counts as granted and
        // applyPermission returns false.
        boolean hasPermission = true;
        try {
            hasPermission = FloatWindowPermissionsUtils.checkPermission(context, GOOGLE_PLAY_PACKAGENAME);
        } catch (Exception e) {
            LogHelper.e(TAG, "checkPermission error:" + e.getMessage());
        }
        return hasPermission;
    }

    @Override
    public void onDestroy(Activity activity) {

        // Resetting the count here gives the next purchase its one retry again.
        if(mQueryRetryTimes != null){
            mQueryRetryTimes.set(0);
        }
        // Cancel is set before the billing connection is released, so any stage still to start
        // fails with -1 at its cancel guard.
        setCancelState(true);
        BillingApi.getInstance().dispose();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Passes the purchase-flow activity result to BillingApi; without it the launch callbacks
        // would never receive the flow's result.
        BillingApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 初始化成功后按购买类型继续流程.
     * @param activity
     * @param purchaseInfo "purchaseType": 1：一次性付款; 2：订阅
     * @param purchaseCallback
     */
    private void handleInit(Activity activity, PurchaseInfo purchaseInfo, PurchaseCallback purchaseCallback) {
        // purchaseType 1 runs the in-app path and 2 the subscription path; any other value ends
        // here with no callback.
        if (purchaseInfo.getPurchaseType() == 1) {
            queryInventory(activity, purchaseInfo, purchaseCallback);
        } else if (purchaseInfo.getPurchaseType() == 2) {
            // The subscription path fails with 10003 and event 10000 when the billing connection
            // reports subscriptions unsupported.
            if (!BillingApi.getInstance().isSubscriptionsSupported() ) {
                String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_subscriptions_are_not_available"));
                gpReport(activity.getApplicationContext(), 10000, msg, purchaseInfo);
                if (purchaseCallback != null) {
                    purchaseCallback.onFailure(10003, msg);
                }
                return;
            }
            querySubscriptionInventory(activity, purchaseInfo, purchaseCallback);
        }
    }

    /**
     * 订阅商品库存查询.
     * @param activity
     * @param subscriptionPurchaseInfo 订阅参数信息
     * @param purchaseCallback 回调
     */
    public void querySubscriptionInventory(final Activity activity, final PurchaseInfo subscriptionPurchaseInfo, final PurchaseCallback purchaseCallback) {
        if (isCancel()) {
            LogHelper.d(TAG, "querySubscriptionInventory isCancel=" + isCancel());
            if (purchaseCallback != null) {
                purchaseCallback.onFailure(-1, activity.getString(ResourceUtils.getStringId(activity, "r1_user_cancel")));
            }
            return;
        }
        // Unlike queryInventory, this method is not synchronized, although it shares the retry
        // counter and failure handling with it.
        BillingApi.getInstance().querySubscriptionInventory(activity, subscriptionPurchaseInfo.getProductId(), new FunctionCallback<Map<String, Object>>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                String reportMsg = msg + " retryTimes=" + mQueryRetryTimes.get();
                gpReport(activity.getApplicationContext(), 10001, reportMsg, subscriptionPurchaseInfo);
                handleQueryFailure(activity, errorCode, msg, subscriptionPurchaseInfo, purchaseCallback);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                handleQuerySubscriptionSuccess(activity, subscriptionPurchaseInfo, result, purchaseCallback);
            }
        });
    }

    protected void handleQuerySubscriptionSuccess(Activity activity, PurchaseInfo subscriptionPurchaseInfo,
                                                  Map<String, Object> result, PurchaseCallback purchaseCallback) {
        // The loop body runs exactly once: it caches the product details and requests the order
        // id, with no consume check as on the in-app path.
        do {
            SkuDetails skuDetails = (result.get("skuDetail") == null ? null : (SkuDetails) (result.get("skuDetail")));
            saveGPProductInfo(activity.getApplicationContext(), subscriptionPurchaseInfo.getProductId(), skuDetails);
            getSDKOrderId(activity, subscriptionPurchaseInfo, skuDetails, purchaseCallback);
            break;
        } while (false);
    }

    /**
     * 获取SDK订单号成功后，按购买类型发起一次性商品或订阅商品的购买.
     */
    protected void handleNewGetSDKPlatformOrderIdSuccess(Activity activity, Map<String, Object> result, PurchaseInfo purchaseInfo, PurchaseCallback purchaseCallback) {
        if (result == null || result.get("orderId") == null) {
            LogHelper.w(TAG, "getSDKOrderId request sdk server error！the orderId is null!");
            if (purchaseCallback != null) {
                purchaseCallback.onFailure(10001, "get sdk orderId error!");
            }
            return;
        }
        String orderId = result.get("orderId").toString();

        // The type is checked again here, so the order id leads to the matching Play flow; other
        // values end the flow with no callback.
        if (purchaseInfo.getPurchaseType() == 1) {
            //一次性商品
            launchGPPurchase(activity, purchaseInfo, orderId, purchaseCallback);
        } else if (purchaseInfo.getPurchaseType() == 2) {
            //订阅商品
            launchSubscriptionPurchaseFlow(activity, purchaseInfo, orderId, purchaseCallback);
        }
    }

    /**
     * 订阅商品购买支付.
     * @param activity
     * @param subscriptionPurchaseInfo 订阅商品的参数
     * @param sdkOrderId SDK的订单号
     * @param purchaseCallback 回调
     */
    public synchronized void launchSubscriptionPurchaseFlow(final Activity activity, final PurchaseInfo subscriptionPurchaseInfo, String sdkOrderId, final PurchaseCallback purchaseCallback) {
        if (isCancel()) {
            LogHelper.d(TAG, "launchSubscriptionPurchaseFlow isCancel=" + isCancel());
            if (purchaseCallback != null) {
                purchaseCallback.onFailure(-1, activity.getString(ResourceUtils.getStringId(activity, "r1_user_cancel")));
            }
            return;
        }
        // The subscription flow receives the same SDK order id as the in-app flow does.
        BillingApi.getInstance().launchSubscriptionPurchaseFlow(activity, subscriptionPurchaseInfo.getProductId(), sdkOrderId, new FunctionCallback<Purchase>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                gpReport(activity.getApplicationContext(), 10004, msg, subscriptionPurchaseInfo);
                if (purchaseCallback != null) {
                    purchaseCallback.onFailure(errorCode, msg);
                }
            }

            @Override
            public void onSuccess(Purchase purchase) {
                // Subscriptions are delivered but not consumed, unlike launchGPPurchase.
                sendGoods(activity, true, purchase, purchaseCallback);
            }
        });
    }

    /**
     * 功能：使用责任链模式实现GP支付的各个环节
     * @param activity
     * @param purchaseInfo
     * @param googleApiKey
     * @param purchaseCallback
     */
    public void purchaseWithActionChain(Activity activity, String googleApiKey, PurchaseInfo purchaseInfo, PurchaseCallback purchaseCallback) {
        // The list order sets the sequence of stages, and the chain starts at index 0 with this
        // presenter passed in.
        List<NameAction> actionList = new ArrayList<>();
        actionList.add(new InitAction("InitAction"));
        actionList.add(new QueryAction("QueryAction"));
        actionList.add(new GetOrderIdAction("GetOrderIdAction"));
        actionList.add(new PurchaseAction("PurchaseAction"));
        actionList.add(new ConsumeAction("ConsumeAction"));
        actionList.add(new DeliverAction("DeliverAction"));
        actionList.add(new PrepareResupplyAction("PrepareResupplyAction"));
        actionList.add(new ResupplyAction("ResupplyAction"));

        // The API key is given to proceed, not to the chain constructor.
        NameAction.Chain actionChain = new PurchaseActionChain(activity, actionList, 0, purchaseInfo, this, purchaseCallback);
        actionChain.proceed(googleApiKey);
    }

    /**
     * 功能：使用责任链模式实现GP订阅支付的各个环节
     * @param activity
     * @param purchaseInfo
     * @param googleApiKey
     * @param purchaseCallback
     */
    public void subsPurchaseWithActionChain(Activity activity, String googleApiKey, PurchaseInfo purchaseInfo, PurchaseCallback purchaseCallback) {
        // The subscription chain adds SubsInitAction after InitAction, uses the subscription query
        // and purchase actions, and has no ConsumeAction.
        List<NameAction> actionList = new ArrayList<>();
        actionList.add(new InitAction("InitAction"));
        actionList.add(new SubsInitAction("SubsInitAction"));
        actionList.add(new SubsQueryAction("SubsQueryAction"));
        actionList.add(new GetOrderIdAction("GetOrderIdAction"));
        actionList.add(new SubsPurchaseAction("SubsPurchaseAction"));
        actionList.add(new DeliverAction("DeliverAction"));
        actionList.add(new PrepareResupplyAction("PrepareResupplyAction"));
        actionList.add(new ResupplyAction("ResupplyAction"));

        NameAction.Chain actionChain = new PurchaseActionChain(activity, actionList, 0, purchaseInfo, this, purchaseCallback);
        actionChain.proceed(googleApiKey);
    }

    @Override
    public void requestSDKServerGetOrderId(Activity activity, PurchaseInfo purchaseInfo, Object object, ResultCallback<String> callback) {
        // Anything other than SkuDetails is only logged and the callback is never invoked.
        if (object instanceof SkuDetails) {
            requestSDKServerGetOrderId(activity, purchaseInfo, (SkuDetails) object,  callback);
        } else {
            LogHelper.w(TAG, "requestSDKServerGetOrderId the sduDetail[" + object.getClass().getName() + "] is error!");
        }
    }

    /**
     * Base body does nothing; the chain's order-id request gets no answer unless a subclass
     * overrides this overload.
     */
    public void requestSDKServerGetOrderId(Activity activity, PurchaseInfo purchaseInfo, SkuDetails skuDetails, ResultCallback<String> callback) {
    }

    @Override
    public void requestSDKServerSendGoods(Activity activity, Object object, ResultCallback<String> callback) {
        // Anything other than Purchase is only logged, leaving the callback uncalled.
        if (object instanceof Purchase) {
            requestSDKServerSendGoods(activity, (Purchase) object, callback);
        }  else {
            LogHelper.w(TAG, "requestSDKServerSendGoods the purchase[" + object.getClass().getName() + "] is error!");
        }
    }

    @Override
    public RequestEntity getDeliverParams(Object object) {
        // A Purchase goes to the typed overload; other objects get the parent's parameters.
        if (object instanceof Purchase) {
            return getDeliverParams((Purchase) object);
        }
        return super.getDeliverParams(object);
    }

    public RequestEntity getDeliverParams(Purchase object) {
        // Returns an empty RequestEntity unless a subclass overrides the typed overload.
        return new RequestEntity();
    }

    /**
     * Base body does nothing; the chain's delivery step gets no result unless a subclass overrides
     * this overload.
     */
    public void requestSDKServerSendGoods(Activity activity, Purchase object, ResultCallback<String> callback) {
    }
}
