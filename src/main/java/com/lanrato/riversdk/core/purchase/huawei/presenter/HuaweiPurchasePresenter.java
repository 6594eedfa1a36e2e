/*
 * Runs an in-app purchase through the HMS Pay agent as three chained asynchronous steps: look up
 * the product's details, ask the subclass's server call for a signed order, then start payment and
 * verify the returned signature with the configured pay key. Each step starts only from the
 * previous step's success callback, and failures at any stage end in the caller's
 * PurchaseCallback. Failures at the lookup and payment stages are also passed to report, which
 * saves them to a local store and forwards them as JSON to AFSDKHelper. Subclasses supply only the
 * server order request, and the activity lifecycle hooks do nothing.
 */
package com.lanrato.riversdk.core.purchase.huawei.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.presenter.IActivityPresenter;
import com.lanrato.riversdk.core.purchase.dao.AFSDKHelper;
import com.lanrato.riversdk.core.purchase.dao.DBHelper;
import com.lanrato.riversdk.core.purchase.huawei.utils.HuaweiUtils;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.presenter.BasePurchasePresenter;
import com.lanrato.riversdk.functions.callback.FunctionCallback;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Purchase;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetProductDetailsHandler;
import com.huawei.android.hms.agent.pay.handler.ProductPayHandler;
import com.huawei.hms.support.api.entity.pay.ProductDetail;
import com.huawei.hms.support.api.entity.pay.ProductDetailRequest;
import com.huawei.hms.support.api.entity.pay.ProductFailObject;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.huawei.hms.support.api.pay.ProductDetailResult;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HuaweiPurchasePresenter implements IActivityPresenter {

    public static final String TAG = "HuaweiPurchasePresenter";
    /**
     * Channel name that report passes to AFSDKHelper with every error report.
     */
    public static final String HUAWEI = "huawei";

    /**
     * Flags passed to report as errorCodeFlag; the flag also starts both the stored key and the
     * stored message.
     */
    public static final int QUERY_PRODUCT_INFO_FAIL = 10001;//失败
    public static final int GET_ORDERID_FAIL = 10003;//失败
    public static final int PURCHASE_FAIL = 10004;//失败

    /**
     * Subclasses must reply through the callback; on success its params must hold a JSONObject
     * under "data" with sign, requestId, merchantName and extReserved, which
     * handleGetOrderIdSuccess reads to build the pay request.
     */
    public abstract void requestServerGetHuaweiOrderId(Activity activity, PurchaseInfo purchaseInfo, String productNo, String price, BasePurchasePresenter.PurchaseCallback callback);

    /**
     * Entry point: a null purchaseInfo fails at once and finishes the activity; otherwise the
     * product lookup runs, and its success hands the matched product number and price on to the
     * order request.
     */
    public void startPurchase(final Activity activity, final PurchaseInfo purchaseInfo, final BasePurchasePresenter.PurchaseCallback purchaseCallback) {
        if (purchaseInfo != null) {
            String productId = purchaseInfo.getProductId();

            getProductDetail(activity, productId, new FunctionCallback<Map<String, Object>>() {
                @Override
                public void onFailure(int code, String msg) {
                    // Lookup failures are reported under QUERY_PRODUCT_INFO_FAIL before the caller
                    // hears the code from the lookup itself.
                    report(activity.getApplicationContext(), QUERY_PRODUCT_INFO_FAIL, msg, purchaseInfo);
                    purchaseCallback.onFailure(code, msg);
                }

                @Override
                public void onSuccess(Map<String, Object> queryResult) {
                    // handleQueryResult puts the matched detail under this key; it is the only
                    // entry in the map.
                    ProductDetail productDetail = (ProductDetail) queryResult.get("productDetail");
                    String productNo = productDetail.getProductNo();
                    String price = productDetail.getPrice();
                    getHuaweiOrderId(activity, purchaseInfo, productNo, price, purchaseCallback);
                }
            });
        } else {
            // activity is dereferenced here, so it must be non-null even on this path.
            String msg = activity.getString(ResourceUtils.getStringId(activity,"r1_hw_purchase_info_exception"));
            purchaseCallback.onFailure(QUERY_PRODUCT_INFO_FAIL,msg);
            if(activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Builds a detail request for one product number, tagged with a fresh request id, and hands
     * the agent's answer to handleQueryResult.
     */
    private void getProductDetail(final Activity activity, final String productNo, final FunctionCallback<Map<String, Object>> queryCallback) {
        LogHelper.d(TAG, "getProductDetails: begin");
        String requestId;
        ProductDetailRequest productDetailRequest = new ProductDetailRequest();
        final String hwAppId = HuaweiUtils.getHuaweiAppId(activity);
        String hwCpId = HuaweiUtils.getHuaweiCpId(activity);

        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // nextInt() % 100000 lies between -99999 and 99999, so negating never overflows and rand
        // ends in 0..99999.
        int rand = new SecureRandom().nextInt() % 100000;
        if (rand < 0) {
            rand = -rand;
        }

        requestId = df.format(new Date());
        // Appends the random part padded to five digits, so rand 42 adds "00042" after the
        // 17-digit timestamp, giving a 22-character id.
        requestId = String.format("%s%05d", requestId, rand);
        productDetailRequest.merchantId = hwCpId;
        productDetailRequest.applicationID = hwAppId;

        productDetailRequest.requestId = requestId;
        productDetailRequest.productNos = productNo;

        // requestId is assigned twice, so it is not effectively final and the anonymous handler
        // cannot capture it; this copy can be.
        final String finalRequestId = requestId;
        HMSAgent.Pay.getProductDetails(productDetailRequest, new GetProductDetailsHandler() {
            @Override
            public void onResult(int rst, ProductDetailResult result) {
                LogHelper.d(TAG, "getProductDetails: getRequestId=" +
                        finalRequestId + " rst:" + rst + " result:" + String.valueOf(result != null ? result.getProductList() : null));
                handleQueryResult(activity, productNo, rst, result, queryCallback);
            }
        });
    }

    /**
     * Succeeds only if the result lists a detail whose number matches productNo; a null result, an
     * empty list or no match all fall through to the single failure at the end.
     */
    private void handleQueryResult(final Activity activity, final String productNo, int rst, ProductDetailResult result,
                                   final FunctionCallback<Map<String, Object>> queryCallback) {
        if (result != null) {
            LogHelper.d(TAG, "getProductDetails: getRequestId=" +
                    result.getRequestId() + " rstCode=" + rst);

            final List<ProductDetail> productDetailsLst = result.getProductList();
            final HashMap<String, Object> queryResult = new HashMap<>();
            if (productDetailsLst != null) {
                for (int i = 0; i < productDetailsLst.size(); i++) {
                    final ProductDetail detail = productDetailsLst.get(i);
                    LogHelper.d(TAG, "getProductDetails: No=" + detail.getProductNo() +
                            "\n Title=" + detail.getProductName() +
                            "\n Desc=" + detail.getProductDesc() +
                            "\n Price=" + detail.getPrice() + "\n");
                    // The match ignores case and stops at the first hit, so the detail's own
                    // product number, possibly cased differently, is what reaches the order
                    // request.
                    if (productNo.equalsIgnoreCase(detail.getProductNo())) {
                        queryResult.put("productDetail", detail);
                        queryCallback.onSuccess(queryResult);
                        return;
                    }
                }
            }

            // Failed entries are only logged; the caller still gets the generic query failure
            // below, not their codes or messages.
            List<ProductFailObject> productDetailsFailLst = result.getFailList();
            if (productDetailsFailLst != null) {
                for (int i = 0; i < productDetailsFailLst.size(); i++) {
                    final ProductFailObject detailFail = productDetailsFailLst.get(i);
                    LogHelper.d(TAG, "getProductDetailsFail: No=" + detailFail.getProductNo() +
                            "  rstCode=" + detailFail.getCode() +
                            "  msg=" + detailFail.getMsg() + "\n");
                }
            }
        } else {
            LogHelper.e(TAG, "getProductDetails result is null! error=" + rst);
        }

        // Every non-match path reports QUERY_PRODUCT_INFO_FAIL with the same localized message.
        String msg = activity.getString(ResourceUtils.getStringId(activity,"r1_hw_query_exception"));
        queryCallback.onFailure(QUERY_PRODUCT_INFO_FAIL,msg);
    }

    /**
     * Wraps the caller's callback so the server order step forwards failures and errors unchanged
     * and continues to payment only on success.
     */
    private void getHuaweiOrderId(final Activity activity, final PurchaseInfo purchaseInfo, final String productNo,
                                  final String price, final BasePurchasePresenter.PurchaseCallback purchaseCallback) {
        requestServerGetHuaweiOrderId(activity, purchaseInfo, productNo, price, new BasePurchasePresenter.PurchaseCallback() {
            @Override
            public void onFailure(int code, String msg) {
                purchaseCallback.onFailure(code, msg);
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> params) {
                purchaseCallback.onError(code, msg, params);
            }

            @Override
            public void onSuccess(Map<String, Object> params) {
                handleGetOrderIdSuccess(activity, params, purchaseInfo, purchaseCallback);
            }

        });
    }

    /**
     * Reads the server's signed order fields from "data"; optString gives an empty string for any
     * missing key, so a missing field is still sent to the agent rather than failing here.
     */
    private void handleGetOrderIdSuccess(final Activity activity, Map<String, Object> params, final PurchaseInfo purchaseInfo,
                                         final BasePurchasePresenter.PurchaseCallback purchaseCallback) {
        JSONObject data = (JSONObject) params.get("data");
        String sign = data.optString("sign");
        String requestId = data.optString("requestId");
        String merchantName = data.optString("merchantName");
        String extReserved = data.optString("extReserved");

        // Read before the asynchronous call so the result handler can check the payment signature
        // against it.
        final String hwPayKey = HuaweiUtils.getHuaweiPayKey(activity);
        // The pay request uses purchaseInfo's product id, not the product number returned by the
        // lookup.
        ProductPayRequest payReq = createProductPayReq(activity, purchaseInfo.getProductId(), requestId, sign, merchantName, extReserved);

        HMSAgent.Pay.productPay(payReq, new ProductPayHandler() {
            @Override
            public void onResult(int retCode, ProductPayResultInfo payInfo) {
                // Success needs retCode 0, a non-null result and a signature that verifies; only
                // then does the caller get msg and productId.
                if (retCode == 0 && null != payInfo) {
                    boolean checkRst = PaySignUtil.checkSign(payInfo, hwPayKey);
                    LogHelper.d(TAG, "PMS pay: onResult: pay success and checksign=" + checkRst + "\n");
                    if (checkRst) {
                        String msg = activity.getString(ResourceUtils.getStringId(activity,"r1_hw_pay_success"));
                        LogHelper.d(TAG, msg + ", retCode=" + retCode + "\n");
                        Map<String, Object> params = new HashMap<>();
                        params.put("msg", msg);
                        params.put("productId", purchaseInfo.getProductId());
                        purchaseCallback.onSuccess(params);
                    } else {
                        LogHelper.d(TAG, "Signature failed, need to query order statu,, retCode=" + retCode + "\n");
                        // A signature mismatch goes straight to the caller with retCode and is not
                        // passed to report.
                        String msg = activity.getString(ResourceUtils.getStringId(activity,"r1_hw_pay_sign_exception"));
                        purchaseCallback.onFailure(retCode, msg);
                    }
                } else if (retCode == 30005 || retCode == 30002 || retCode == -1005) {
                    LogHelper.d(TAG, "PMS pay: need wait for result\n");
                    handlePurchaseFailed(activity, retCode, payInfo, purchaseInfo, purchaseCallback);
                } else {
                    handlePurchaseFailed(activity, retCode, payInfo, purchaseInfo, purchaseCallback);
                }
            }
        });
    }

    /**
     * Builds the failure text, reports it under PURCHASE_FAIL and gives the caller the agent's own
     * retCode rather than the flag.
     */
    private void handlePurchaseFailed(Activity activity, int retCode,
                                      ProductPayResultInfo payInfo, PurchaseInfo purchaseInfo,
                                      BasePurchasePresenter.PurchaseCallback callback) {
        // The agent's error text wins; the code-to-resource table below is used only when it is
        // null or empty.
        String msg = payInfo != null ? payInfo.getErrMsg() : null;
        if (TextUtils.isEmpty(msg)) {
            // Each listed code picks its own string resource; any other code, including -1005,
            // picks r1_hw_other_exception.
            switch (retCode) {
                case 30000:
                    msg = activity.getString(ResourceUtils.getStringId(activity,"r1_hw_pay_cancel"));
                    break;
                case 30002:
                    msg = activity.getString(ResourceUtils.getStringId(activity,"r1_hw_pay_timeout"));
                    break;
                case 30005:
                    msg = activity.getString(ResourceUtils.getStringId(activity,"r1_hw_pay_network_exception"));
                    break;
                case 30012:
                    msg = activity.getString(ResourceUtils.getStringId(activity,"r1_hw_order_processing"));
                    break;
                case 30013:
                    msg = activity.getString(ResourceUtils.getStringId(activity,"r1_hw_order_not_processing"));
                    break;
                case 30101:
                    msg = activity.getString(ResourceUtils.getStringId(activity,"r1_hw_account_inconsistent"));
                    break;
                case 30102:
                    msg = activity.getString(ResourceUtils.getStringId(activity,"r1_hw_name_authentication_failed"));
                    break;
                case 40001:
                    msg = activity.getString(ResourceUtils.getStringId(activity,"r1_hw_merchant_not_exist"));
                    break;
                case 40002:
                    msg = activity.getString(ResourceUtils.getStringId(activity,"r1_hw_merchant_licensing_failed"));
                    break;
                default:
                    msg = activity.getString(ResourceUtils.getStringId(activity,"r1_hw_other_exception"));
                    break;
            }
        }

        report(activity.getApplicationContext(), PURCHASE_FAIL, msg, purchaseInfo);

        LogHelper.d(TAG, "PMS pay: onResult: pay msg=" + msg + ",retCode=" + retCode + "\n");
        callback.onFailure(retCode, msg);
    }

    /**
     * 创建调用支付的请求参数
     */
    private ProductPayRequest createProductPayReq(Activity activity, String productNo, String requestId, String sign, String merchantName, String extReserved) {
        // Fills the merchant and application ids from the same HuaweiUtils lookups as the detail
        // request, so both calls name the same merchant and app.
        ProductPayRequest payReq = new ProductPayRequest();

        String hwAppId = HuaweiUtils.getHuaweiAppId(activity);
        String hwCpId = HuaweiUtils.getHuaweiCpId(activity);

        payReq.merchantId = hwCpId;
        payReq.applicationID = hwAppId;

        //内部商品
        payReq.productNo = productNo;
        payReq.requestId = requestId;
        payReq.sdkChannel = 1;
        payReq.urlVer = "2";
        payReq.merchantName = merchantName;
        payReq.serviceCatalog = "X6";
        payReq.extReserved = extReserved;

        LogHelper.d(TAG, "merchantId=" + hwCpId + ",applicationID=" + hwAppId +
                ",productNo=" + productNo + ",appId=" + hwAppId +
                ",requestId=" + requestId + "," + "sdkChannel=1,urlVer=2");

        // The signature comes from the server rather than being computed here; the string-for-sign
        // is logged beside it so the two can be compared by hand.
        payReq.sign = sign;
        LogHelper.d(TAG, "payReq-sign-getStringForSign:" + PaySignUtil.getStringForSign(payReq));
        LogHelper.d(TAG, "payReq-sign-sever:" + payReq.sign);
        return payReq;
    }

    /**
     * Gathers the purchase fields and account and game ids into a Bundle and hands it, wrapped in
     * a RequestEntity, to report; this variant adds no userId, unlike the Purchase one.
     */
    public void report(Context context, int errorCodeFlag, String msg, PurchaseInfo purchaseInfo) {
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        Bundle data = new Bundle();
        if (purchaseInfo != null) {
            data.putString("productId", purchaseInfo.getProductId());
            data.putString("serverId", purchaseInfo.getServerId());
            data.putString("roleId", purchaseInfo.getRoleId());
            data.putString("roleName", purchaseInfo.getRoleName());
            data.putString("roleLevel", purchaseInfo.getRoleLevel());
            data.putString("cpOrderId", purchaseInfo.getCpOrderId());
            data.putString("remark", purchaseInfo.getRemark());
            data.putString("serverId", purchaseInfo.getServerId());
        }
        data.putString("loginAccount", loginAccount);
        data.putString("gameId", gameId);
        data.putString("gameCode", gameCode);

        RequestEntity requestEntity = new RequestEntity(data);
        report(context, errorCodeFlag, msg, requestEntity);
    }

    /**
     * Same as the PurchaseInfo variant but for a Google Play Purchase: the sku, original JSON and
     * signature go in, the developer payload is stored as orderId, and the userId is added.
     */
    public void report(Context context, int errorCodeFlag, String msg, Purchase purchase) {
        String userId = UserInformation.getInstance().getUserId();
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        Bundle data = new Bundle();
        if (purchase != null) {
            data.putString("productId", purchase.getSku());
            data.putString("purchaseData", purchase.getOriginalJson());
            data.putString("dataSignature", purchase.getSignature());
            data.putString("orderId", purchase.getDeveloperPayload());
        }
        data.putString("loginAccount", loginAccount);
        data.putString("userId", userId);
        data.putString("gameId", gameId);
        data.putString("gameCode", gameCode);

        RequestEntity requestEntity = new RequestEntity(data);
        report(context, errorCodeFlag, msg, requestEntity);
    }

    /**
     * Saves the report locally, then sends a JSON copy to AFSDKHelper; a null map stops after the
     * warning, so nothing is saved or sent.
     */
    public void report(Context context, int errorCodeFlag, String msg, Map<String, String> reportMap) {
        LogHelper.i(TAG, "report flag=" + errorCodeFlag + " msg=" + msg);
        if (reportMap == null) {
            LogHelper.w(TAG, "report flag=" + errorCodeFlag + " reportMap is null！");
            return;
        }

        // When no userId was put in the map this is null, so flag 10004 gives a key like
        // "10004-null-" followed by the current millis.
        String userId = reportMap.get("userId");
        String key = errorCodeFlag + "-" + userId + "-" + CommonUtils.getSystemTimeMillis();

        // Overwrites any "msg" already in the map; flag 10004 with message "x" stores "10004 fail
        // msg=x".
        String reportMsg = errorCodeFlag + " fail msg=" + msg;
        reportMap.put("msg", reportMsg);

        // The local save happens before the JSON is built, so it is kept even if building the JSON
        // fails.
        DBHelper.getInstance().saveData(context, key, reportMap);
        JSONObject reportJson = new JSONObject();
        try {
            reportJson.put("msg", reportMsg);
            reportJson.put("errorCode", errorCodeFlag);
            reportJson.put("userId", userId);
            reportJson.put("gameId", reportMap.get("gameId"));
            reportJson.put("gameCode", reportMap.get("gameCode"));
            reportJson.put("packageName", reportMap.get("packageName"));
            reportJson.put("loginAccount", reportMap.get("loginAccount"));
            // purchaseData is added only when present, which in the variants shown means a report
            // built from a Google Play Purchase.
            if(reportMap.containsKey("purchaseData")) {
                reportJson.put("purchaseData", reportMap.get("purchaseData"));
            }
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still sent below.
            e.printStackTrace();
        }
        AFSDKHelper.reportPurchaseErrorInfo(context, HUAWEI, reportJson.toString());
    }

    /**
     * The lifecycle hooks are empty because the purchase flow moves only through the agent and
     * server callbacks, not through activity events.
     */
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    /**
     * Empty: payment results come back through the ProductPayHandler, not through activity
     * results.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
