package com.lanrato.riversdk.functions.googleplay.billing.lib;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.lanrato.riversdk.common.log.LogHelper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play 内购 (In-app Billing API v3) 帮助类.
 * 绑定 Play Store 的 billing 服务; 异步操作在工作线程里执行, 结果在主线程回调; 同一时间只允许一个异步操作.
 * 购买签名不在本地校验, 连同购买数据交给服务端.
 */
public class IabHelper {

    public static final String TAG = "IabHelper";

    private static final int API_VERSION = 3;

    // Play Store 返回码
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // IabHelper 自己的错误码
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1002;
    private static final int IABHELPER_BAD_RESPONSE = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_MISSING_TOKEN = -1006;
    private static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1007;
    private static final int IABHELPER_INVALID_CONSUMPTION = -1008;

    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";

    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String VENDING_PACKAGE = "com.android.vending";

    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";

    // getSkuDetails 一次最多查询的商品数
    private static final int SKU_DETAILS_BATCH = 20;

    private final Context mContext;
    private final String mPackageName;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private boolean mDebugLog = false;
    private boolean mSetupDone = false;
    private boolean mDisposed = false;
    private boolean mSubscriptionsSupported = false;

    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    private OnIabSetupFinishedListener mSetupListener;

    private boolean mAsyncInProgress = false;
    private boolean mDisposeAfterAsync = false;
    private String mAsyncOperation = "";

    // 当前购买流程
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * @param ctx             Context
     * @param base64PublicKey 应用的公钥; 签名由服务端校验, 这里不使用
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mPackageName = mContext.getPackageName();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * 绑定 billing 服务, 检查 API v3 (及订阅) 是否可用, 结果回调给 listener
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("startSetup");
        mSetupListener = listener;
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (mDisposed) {
                    return;
                }
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mSetupListener == null) {
                    // 重新连上服务, 只更新服务对象
                    return;
                }
                OnIabSetupFinishedListener setupListener = mSetupListener;
                mSetupListener = null;
                IabResult result = checkBillingSupported();
                if (result.isSuccess()) {
                    mSetupDone = true;
                } else {
                    dispose();
                }
                setupListener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("billing service disconnected");
            }
        };

        Intent serviceIntent = new Intent(BIND_ACTION);
        serviceIntent.setPackage(VENDING_PACKAGE);
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mSetupListener = null;
            dispose();
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    private IabResult checkBillingSupported() {
        if (mService == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        }
        try {
            int response = mService.isBillingSupported(API_VERSION, mPackageName, ITEM_TYPE_INAPP);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "In-app billing v3 not supported: " + describe(response));
            }
            response = mService.isBillingSupported(API_VERSION, mPackageName, ITEM_TYPE_SUBS);
            mSubscriptionsSupported = response == BILLING_RESPONSE_RESULT_OK;
            logDebug("billing v3 supported, subscriptions supported = " + mSubscriptionsSupported);
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        } catch (RemoteException e) {
            LogHelper.e(TAG, "checkBillingSupported RemoteException", e);
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
        }
    }

    public boolean subscriptionsSupported() {
        return mSubscriptionsSupported;
    }

    /**
     * 工作线程查询已拥有的购买 (inapp, 支持订阅时也查 subs) 和所给商品的信息, 主线程回调
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        beginAsync("queryInventory");
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                final IabResult result = queryInventory(service, inv, querySkuDetails, moreItemSkus, moreSubsSkus);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        endAsync();
                        if (!mDisposed) {
                            listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
                        }
                    }
                });
            }
        }, "IabHelper-queryInventory").start();
    }

    private IabResult queryInventory(IInAppBillingService service, Inventory inv, boolean querySkuDetails,
                                     List<String> moreItemSkus, List<String> moreSubsSkus) {
        try {
            int response = queryPurchases(service, inv, ITEM_TYPE_INAPP);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error querying owned items: " + describe(response));
            }
            if (querySkuDetails) {
                response = querySkuDetails(service, inv, ITEM_TYPE_INAPP, moreItemSkus);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error querying item details: " + describe(response));
                }
            }
            if (mSubscriptionsSupported) {
                response = queryPurchases(service, inv, ITEM_TYPE_SUBS);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error querying owned subscriptions: " + describe(response));
                }
                if (querySkuDetails) {
                    response = querySkuDetails(service, inv, ITEM_TYPE_SUBS, moreSubsSkus);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        return new IabResult(response, "Error querying subscription details: " + describe(response));
                    }
                }
            }
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory query successful.");
        } catch (RemoteException e) {
            LogHelper.e(TAG, "queryInventory RemoteException", e);
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while querying inventory.");
        } catch (JSONException e) {
            LogHelper.e(TAG, "queryInventory JSONException", e);
            return new IabResult(IABHELPER_BAD_RESPONSE, "Bad JSON in inventory response.");
        }
    }

    private int queryPurchases(IInAppBillingService service, Inventory inv, String itemType)
            throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle owned = service.getPurchases(API_VERSION, mPackageName, itemType, continueToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> items = owned.getStringArrayList(RESPONSE_INAPP_ITEM_LIST);
            ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            if (items == null || dataList == null || signatureList == null) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < dataList.size(); i++) {
                inv.addPurchase(new Purchase(itemType, dataList.get(i), signatureList.get(i)));
            }
            logDebug("owned " + itemType + ": " + items);
            continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(IInAppBillingService service, Inventory inv, String itemType, List<String> skus)
            throws RemoteException, JSONException {
        if (skus == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        for (int from = 0; from < skus.size(); from += SKU_DETAILS_BATCH) {
            Bundle query = new Bundle();
            query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST,
                    new ArrayList<>(skus.subList(from, Math.min(from + SKU_DETAILS_BATCH, skus.size()))));
            Bundle details = service.getSkuDetails(API_VERSION, mPackageName, itemType, query);
            if (!details.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
                int response = getResponseCode(details);
                return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
            }
            for (String json : details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
                inv.addSkuDetails(new SkuDetails(itemType, json));
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * 购买一次性商品; extraData 作为 developerPayload 随购买返回
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    /**
     * 购买订阅
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                    OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        beginAsync("launchPurchaseFlow");
        if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            endAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE,
                    "Subscriptions are not available."), null);
            return;
        }
        try {
            logDebug("getBuyIntent sku = " + sku + " type = " + itemType);
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mPackageName, sku, itemType, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                endAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item: " + describe(response)), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            mRequestCode = requestCode;
            mPurchasingItemType = itemType;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            LogHelper.e(TAG, "launchPurchaseFlow SendIntentException", e);
            mPurchaseListener = null;
            endAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send buy intent."), null);
        } catch (RemoteException e) {
            LogHelper.e(TAG, "launchPurchaseFlow RemoteException", e);
            mPurchaseListener = null;
            endAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "RemoteException while starting purchase flow."), null);
        }
    }

    /**
     * 由 Activity.onActivityResult 转来: 读 Play Store 购买界面的结果, 回调购买 listener
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        endAsync();

        IabResult result;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "Purchase canceled by user.");
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Invalid purchase result (resultCode=" + resultCode + ", data=" + data + ")");
        } else {
            int response = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            logDebug("purchase result response = " + response + " data = " + purchaseData);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Purchase failed: " + describe(response));
            } else if (purchaseData == null || dataSignature == null) {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                        "Invalid purchase information (purchaseData=" + purchaseData + " signature=" + dataSignature + ")");
            } else {
                try {
                    purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.");
                } catch (JSONException e) {
                    LogHelper.e(TAG, "handleActivityResult bad purchase data", e);
                    result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                            "Invalid purchase information (bad JSON) purchaseData=" + purchaseData);
                }
            }
        }
        if (!mDisposed) {
            listener.onIabPurchaseFinished(result, purchase);
        }
    }

    /**
     * 消耗一笔购买, 主线程回调
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        consumeAsync(purchases, listener, null);
    }

    /**
     * 依次消耗多笔购买, 主线程回调; results 与 purchases 一一对应
     */
    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener)
            throws IabAsyncInProgressException {
        consumeAsync(purchases, null, listener);
    }

    private void consumeAsync(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
                              final OnConsumeMultiFinishedListener multiListener) throws IabAsyncInProgressException {
        checkSetupDone("consume");
        beginAsync("consume");
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<IabResult> results = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    results.add(consume(service, purchase));
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        endAsync();
                        if (mDisposed) {
                            return;
                        }
                        if (singleListener != null) {
                            singleListener.onConsumeFinished(purchases.get(0), results.get(0));
                        }
                        if (multiListener != null) {
                            multiListener.onConsumeMultiFinished(purchases, results);
                        }
                    }
                });
            }
        }, "IabHelper-consume").start();
    }

    private IabResult consume(IInAppBillingService service, Purchase purchase) {
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            return new IabResult(IABHELPER_INVALID_CONSUMPTION,
                    "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        }
        String token = purchase.getToken();
        if (TextUtils.isEmpty(token)) {
            return new IabResult(IABHELPER_MISSING_TOKEN, "Purchase has no token, sku " + purchase.getSku());
        }
        try {
            int response = service.consumePurchase(API_VERSION, mPackageName, token);
            logDebug("consume sku = " + purchase.getSku() + " response = " + response);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error consuming sku " + purchase.getSku() + ": " + describe(response));
            }
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed sku " + purchase.getSku());
        } catch (RemoteException e) {
            LogHelper.e(TAG, "consume RemoteException", e);
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while consuming sku " + purchase.getSku());
        }
    }

    /**
     * 释放: 没有进行中的异步操作时立即解绑服务, 否则在该操作结束时解绑 (之后不再回调)
     */
    public synchronized void disposeWhenFinished() {
        if (mAsyncInProgress) {
            logDebug("dispose after " + mAsyncOperation);
            mDisposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    private synchronized void dispose() {
        logDebug("dispose");
        mSetupDone = false;
        mDisposed = true;
        if (mServiceConn != null) {
            try {
                mContext.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                LogHelper.w(TAG, "unbindService: " + e.getMessage());
            }
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IabHelper is not set up, can't " + operation);
        }
    }

    private synchronized void beginAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't " + operation + ": " + mAsyncOperation + " is still in progress.");
        }
        mAsyncInProgress = true;
        mAsyncOperation = operation;
        logDebug("begin " + operation);
    }

    private synchronized void endAsync() {
        logDebug("end " + mAsyncOperation);
        mAsyncInProgress = false;
        mAsyncOperation = "";
        if (mDisposeAfterAsync) {
            mDisposeAfterAsync = false;
            dispose();
        }
    }

    // RESPONSE_CODE 缺省为 OK; 有的 Play Store 版本给的是 long
    private static int getResponseCode(Bundle b) {
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        LogHelper.e(TAG, "unexpected RESPONSE_CODE type: " + o.getClass().getName());
        return IABHELPER_BAD_RESPONSE;
    }

    private static String describe(int response) {
        switch (response) {
            case 0:
                return "OK";
            case 1:
                return "User canceled";
            case 2:
                return "Service unavailable";
            case 3:
                return "Billing unavailable";
            case 4:
                return "Item unavailable";
            case 5:
                return "Developer error";
            case 6:
                return "Error";
            case 7:
                return "Item already owned";
            case 8:
                return "Item not owned";
            default:
                return "Response " + response;
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            LogHelper.d(TAG, msg);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /**
     * 已有异步操作在进行时再发起异步操作
     */
    public static class IabAsyncInProgressException extends Exception {
        IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
