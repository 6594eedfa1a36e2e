/*
 * Routes an in-app purchase request to a payment flow and calls the store's order endpoints for
 * each flow. purchase first requires a logged-in user and saves the PurchaseInfo. It then opens
 * the Huawei pay activity when the PublishPlatform meta-data is "huawei"; otherwise it uses the
 * third-party payment flag cached in Games37PurchaseDao to choose between a payment-mode web view
 * and the Google Play purchase screen. getThirdPaymentStatus refreshes that flag from the server.
 * getSDKOrderId and purchaseFinished create and confirm Google Play orders, and getHuaweiOrderId
 * creates signed Huawei orders; for a non-null response each maps result 1 to onSuccess(1, ...)
 * and any other result to onFailure(0, msg), and maps network errors to onError(10001, ...).
 */
package com.lanrato.riversdk.games37.purchase.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.huawei.activity.HuaweiPayActivity;
import com.lanrato.riversdk.core.purchase.huawei.utils.HuaweiUtils;
import com.lanrato.riversdk.core.purchase.manager.PurchaseManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Purchase;
import com.lanrato.riversdk.functions.googleplay.billing.lib.SkuDetails;
import com.lanrato.riversdk.games37.purchase.dao.Games37PurchaseDao;
import com.lanrato.riversdk.games37.utils.BusinessCallUtil;
import com.lanrato.riversdk.games37.utils.Games37WebViewUtils;
import com.huawei.android.hms.agent.pay.PaySignUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Games37PurchaseManagerImpl extends PurchaseManager {
    public static final String TAG = "Games37PurchaseManagerImpl";

    /**
     * The callback is used only in the not-logged-in case, where it gets code 2 with a localized
     * message under the key "msg"; nothing else in this method reports back through it.
     */
    public static void purchase(final Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback) {
        LogHelper.i(TAG, "purchase info = " + purchaseInfo.toString());

        boolean loginStatus = UserInformation.getInstance().getLoginStatus();
        if (!loginStatus) {
            LogHelper.w(TAG, "sqSDKInAppPurchase error msg = not login!");
            Map<String, String> map = new HashMap<>();
            map.put("msg", activity.getString(ResourceUtils.getStringId(activity, "d1_toast_login_info")));
            callback.onResult(2, map);
            return;
        }

        savePurchaseInfo(activity, purchaseInfo);
        String publishPlatform = SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.PublishPlatform");
        // The literal is compared first, so a missing meta-data value is handled without a null
        // check; only the exact lowercase "huawei" selects the Huawei flow, and anything else
        // takes the Google Play or web branch.
        if ("huawei".equals(publishPlatform)) {
            openHuaweiPayActivity(activity, purchaseInfo);
        } else {
            PurchaseDao purchaseDao = Games37PurchaseDao.getInstance();
            boolean currentStatus = purchaseDao.getThridPaymentStatus(activity);
            // The flag was read before this call's refresh, so it reflects an earlier
            // getThirdPaymentStatus result. When it is true, the payment-mode web view opens at
            // once and the refresh runs without a progress bar. When it is false, the refresh
            // shows a progress bar and Google Play opens directly, so a newly enabled third-party
            // option appears only on a later purchase.
            if (currentStatus) {
                showChooseRechargeModeDialog(activity, purchaseInfo);
                getThirdPaymentStatus(activity, false, purchaseInfo);
            } else {
                getThirdPaymentStatus(activity, true, purchaseInfo);
                openPurchaseActivity(activity, purchaseInfo);
            }
        }
    }

    /**
     * Asks the server whether third-party payment is available for this server, product and role,
     * and caches the answer. Success stores true, while both failure and error store false, so an
     * unreachable server turns off the payment-mode choice for the next purchase.
     */
    public static void getThirdPaymentStatus(final Activity activity, boolean showProgressBar, PurchaseInfo purchaseInfo) {
        BusinessCallUtil.doGetThirdPaymentStatus(activity, purchaseInfo.getServerId(), purchaseInfo.getProductId(),
                purchaseInfo.getRoleId(), purchaseInfo.getRoleName(), purchaseInfo.getRoleLevel(), showProgressBar, new ResultCallback<JSONObject>() {
                    @Override
                    public void onSuccess(int errorCode, JSONObject data) {
                        Games37PurchaseDao.getInstance().setThridPaymentStatus(activity, true);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Games37PurchaseDao.getInstance().setThridPaymentStatus(activity, false);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Games37PurchaseDao.getInstance().setThridPaymentStatus(activity, false);
                    }
                });
    }

    private static void openPurchaseActivity(Activity activity, PurchaseInfo purchaseInfo) {
        String googleApiKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("GOOGLE_API_KEY");
        // The view class is named only by this string, so moving or renaming Games37PurchaseView
        // will not update it through refactoring tools.
        String iviewClassPath = "com.lanrato.riversdk.games37.purchase.view.Games37PurchaseView";
        openGooglePlayPurchase(activity, googleApiKey, iviewClassPath, purchaseInfo);
    }

    private static void openHuaweiPayActivity(Activity activity, PurchaseInfo purchaseInfo) {
        // Does nothing when CommonUtils rejects the activity. The PurchaseInfo and the view class
        // path are passed to HuaweiPayActivity as Intent extras under the keys PURCHASEINFO and
        // IVIEW_CLASS_PATH.
        if (CommonUtils.isValidActivity(activity)) {
            String iviewClassPath = "com.lanrato.riversdk.games37.purchase.view.Games37HuaweiPurchaseView";
            Intent intent = new Intent(activity, HuaweiPayActivity.class);
            intent.putExtra("PURCHASEINFO", purchaseInfo);
            intent.putExtra("IVIEW_CLASS_PATH", iviewClassPath);
            activity.startActivity(intent);
        }
    }

    private static void showChooseRechargeModeDialog(Activity activity, PurchaseInfo purchaseInfo) {
        LogHelper.i(TAG, "showChooseRechargeModeDialog");
        Games37WebViewUtils.openSelectPaymentWebView(activity, WebViewUtil.WebType.SELECT_RECHARGE, purchaseInfo, null);
    }

    /**
     * Creates a server-side order for a Google Play SKU and passes only its orderId string to
     * callback.onSuccess(1, orderId).
     */
    public static void getSDKOrderId(final Activity activity, PurchaseInfo purchaseInfo, SkuDetails skuDetails, ResultCallback<String> callback) {
        LogHelper.d(TAG, "getOrderId skuDetails:" + skuDetails);
        String localCurrency = skuDetails.getCurrencyCode(); //本地货币
        // This is the SkuDetails price in micro-units, so 0.99 arrives as "990000"; it is signed
        // and sent as that string, not as a decimal.
        String localMoney = skuDetails.getPriceMicros(); //本地货币金额

        // The same timestamp string goes into both the sign and the timeStamp field, so both must
        // come from this one read.
        String timestamp = CommonUtils.getSystemTimeMillis();
        String userId = UserInformation.getInstance().getUserId();
        String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");

        // The sign input joins the secret key and eight request values in this fixed order with no
        // separators. Reordering them, for example putting localCurrency before localMoney, gives
        // a different MD5. The secret is not a bundle field; only its digest reaches the request,
        // inside sign. userId, roleName, remark, gameCode, roleId and roleLevel are sent but are
        // not part of the signed input.
        String cleatSign = secretKey + gameId + purchaseInfo.getServerId()
                + loginAccount + purchaseInfo.getProductId() + purchaseInfo.getCpOrderId()
                + localMoney + localCurrency + timestamp;
        String encryptionSign = MD5Util.getMd5(cleatSign);

        Bundle purchaseBundle = new Bundle();
        purchaseBundle.putString("gameId", gameId);
        purchaseBundle.putString("roleName", purchaseInfo.getRoleName());
        purchaseBundle.putString("userId", userId);
        purchaseBundle.putString("remark", purchaseInfo.getRemark());
        purchaseBundle.putString("gameCode", gameCode);
        purchaseBundle.putString("roleId", purchaseInfo.getRoleId());
        purchaseBundle.putString("loginAccount", loginAccount);
        purchaseBundle.putString("localMoney", localMoney);
        purchaseBundle.putString("localCurrency", localCurrency);
        purchaseBundle.putString("timeStamp", timestamp);
        purchaseBundle.putString("productId", purchaseInfo.getProductId());
        purchaseBundle.putString("serverId", purchaseInfo.getServerId());
        purchaseBundle.putString("roleLevel", purchaseInfo.getRoleLevel());
        purchaseBundle.putString("cpOrderId", purchaseInfo.getCpOrderId());
        purchaseBundle.putString("sign", encryptionSign);

        RequestEntity requestEntity = new RequestEntity(purchaseBundle);
        String url = "https://store.example/en/google_play/submit";
        DoRequestUtil.getInstance().doPostRequest(activity, url, requestEntity, false, new NetCallback<JSONObject>() {

                    @Override
                    public void callbackSuccess(JSONObject response) {
                        // Only result 1 reads the data object for an order id; any other result
                        // forwards the server's msg to onFailure with code 0.
                        if (response != null) {
                            int code = response.optInt("result");
                            String msg = response.optString("msg");
                            if (code == 1) {
                                JSONObject data = response.optJSONObject("data");
                                callback.onSuccess(1, data.optString("orderId"));
                            } else {
                                callback.onFailure(0, msg);
                            }
                        }
                    }

                    @Override
                    public void callbackError(String error) {
                        // Network-level failures use the fixed code 10001, which keeps them apart
                        // from the code 0 used for server-side rejections.
                        callback.onError(10001, error);
                    }
                }
        );
    }

    /**
     * Reports a completed Google Play purchase by posting a request entity the caller has already
     * built. On result 1 it returns the purchase's SKU rather than any field from the response.
     */
    public static void purchaseFinished(final Activity activity, final Purchase purchase, RequestEntity requestEntity, final ResultCallback<String> callback) {
        LogHelper.d(TAG, "purchaseFinished purchase:" + purchase);
        String url = "https://store.example/en/google_play/callback";
        DoRequestUtil.getInstance().doPostRequest(activity, url, requestEntity, false, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                if (response != null) {
                    int code = response.optInt("result");
                    String msg = response.optString("msg");
                    if (code == 1) {
                        callback.onSuccess(1, purchase.getSku());
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }

            @Override
            public void callbackError(String error) {
                if (callback != null) {
                    callback.onError(10001, error);
                }
            }
        });
    }

    /**
     * Creates a Huawei order and hands the response's data object to the callback. If productNo or
     * price is null, it logs a warning and returns without calling the callback.
     */
    public static void getHuaweiOrderId(final Activity activity, PurchaseInfo purchaseInfo, String productNo, String price, ResultCallback<JSONObject> callback) {
        if (productNo == null || price == null) {
            LogHelper.w(TAG, "productNo or price is null!");
            return;
        }
        String localCurrency = "";
        String localMoney = "";

        // price is "<currency> <amount>"
        String[] productInfo = price.split("\\s+");
        // For "USD 4.99", the currency becomes "USD" and the money "4.99", and any further tokens
        // are ignored. With fewer than two tokens, for example "4.99", both stay empty strings and
        // are sent that way.
        if (productInfo != null && productInfo.length > 1) {
            localCurrency = productInfo[0];
            localMoney = productInfo[1];
        }
        String timeStamp = CommonUtils.getSystemTimeMillis();

        String scretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        String hwAppId = HuaweiUtils.getHuaweiAppId(activity);
        String hwCpId = HuaweiUtils.getHuaweiCpId(activity);
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");

        Bundle purchaseBundle = new Bundle();
        purchaseBundle.putString("loginAccount", loginAccount);
        purchaseBundle.putString("localMoney", localMoney);
        purchaseBundle.putString("localCurrency", localCurrency);
        purchaseBundle.putString("timeStamp", timeStamp);
        purchaseBundle.putString("gameId", gameId);
        purchaseBundle.putString("applicationID", hwAppId);
        purchaseBundle.putString("merchantId", hwCpId);
        // sdkChannel "1" and urlVer "2" are constant fields sent with every Huawei order request.
        purchaseBundle.putString("sdkChannel", "1");
        purchaseBundle.putString("urlVer", "2");
        purchaseBundle.putString("gameCode", gameCode);
        purchaseBundle.putString("serverId", purchaseInfo.getServerId());
        purchaseBundle.putString("roleId", purchaseInfo.getRoleId());
        purchaseBundle.putString("roleLevel", purchaseInfo.getRoleLevel());
        purchaseBundle.putString("cpOrderId", purchaseInfo.getCpOrderId());
        purchaseBundle.putString("roleName", purchaseInfo.getRoleName());
        purchaseBundle.putString("productId", purchaseInfo.getProductId());
        purchaseBundle.putString("remark", purchaseInfo.getRemark());

        // RequestEntity is a HashMap<String, String>, so PaySignUtil can take it, and the map it
        // returns replaces this one. The secret key is given only to the signer and is not added
        // here as a field.
        HashMap<String, String> requestEntity = new RequestEntity(purchaseBundle);
        try {
            requestEntity = PaySignUtil.getSignature(requestEntity, scretKey);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String url = "https://store.example/en/hms/submit";
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                if (response != null) {
                    int code = response.optInt("result");
                    String msg = response.optString("msg");
                    if (code == 1) {
                        JSONObject data = response.optJSONObject("data");
                        // Unlike the Google Play order path, the whole data object is passed on,
                        // and the caller picks out the fields it needs.
                        callback.onSuccess(1, data);
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }
        };
        // This uses the four-argument doPostRequest, while the Google Play calls pass an extra
        // false argument.
        DoRequestUtil.getInstance().doPostRequest(activity, url, requestEntity, netCallback);
    }

}
