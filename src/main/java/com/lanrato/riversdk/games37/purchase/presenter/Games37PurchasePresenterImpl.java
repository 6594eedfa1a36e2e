/*
 * Implements the Google Play side of the Games37 purchase presenter. Before billing it asks the
 * SDK server for an order id, and after billing it reports the purchase to the server as a signed
 * request. Both steps hand the network call to Games37PurchaseManagerImpl and adapt its success,
 * error and failure results to the base PurchaseCallback. When the purchase is reported, success
 * and error both return a map holding a resupply URL, the Purchase and the built RequestEntity; a
 * plain failure carries no such data.
 */
package com.lanrato.riversdk.games37.purchase.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.presenter.BasePurchasePresenter;
import com.lanrato.riversdk.core.purchase.presenter.PurchasePresenter;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Purchase;
import com.lanrato.riversdk.functions.googleplay.billing.lib.SkuDetails;
import com.lanrato.riversdk.games37.purchase.dao.Games37PurchaseDao;
import com.lanrato.riversdk.games37.purchase.manager.Games37PurchaseManagerImpl;

import java.util.HashMap;
import java.util.Map;

public class Games37PurchasePresenterImpl extends PurchasePresenter {

    public static final String TAG = "Games37PurchasePresenterImpl";

    public Games37PurchasePresenterImpl() {
        // mPurchaseDao is a base-class field, and the constructor points it at the shared
        // Games37PurchaseDao instance.
        mPurchaseDao = Games37PurchaseDao.getInstance();
    }

    /**
     * 获取服务器的OrderId
     * 
     * @param activity
     * @param purchaseInfo
     * @param skuDetails
     * @param callback
     */
    @Override
    public void requestSDKServerGetOrderId(Activity activity, PurchaseInfo purchaseInfo,
            SkuDetails skuDetails, final BasePurchasePresenter.PurchaseCallback callback) {

        // Both inputs feed the order request. If either is missing, the method only logs a warning
        // and returns without invoking the callback.
        if (purchaseInfo == null || skuDetails == null) {
            LogHelper.w(TAG, "purchaseInfo or skuDetails is null!");
            return;
        }

        Games37PurchaseManagerImpl.getSDKOrderId(activity, purchaseInfo, skuDetails,
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(int code, String orderId) {
                        if (callback != null) {
                            Map<String, Object> params = new HashMap<>();
                            // The server's order id is returned under "orderId". onError below
                            // passes null params, so no resupply data comes with this stage.
                            params.put("orderId", orderId);
                            callback.onSuccess(params);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                        if (callback != null) {
                            callback.onError(code, msg, null);
                        }

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }

                    }

                });
    }

    /**
     * 向server发送商品信息
     * 
     * @param activity
     * @param purchase
     * @param purchaseCallback
     */
    @Override
    public void requestSDKServerSendGoods(Activity activity, final Purchase purchase,
            final BasePurchasePresenter.PurchaseCallback purchaseCallback) {

        // 构造RequestEntity
        String timestamp = CommonUtils.getSystemTimeMillis();
        // 获取加密key
        String key = SDKInformation.getInstance().getSdkConfigMap()
                .getStringData("SECRETKEY");
        // gameId
        String gameId = SDKInformation.getInstance().getSdkConfigMap()
                .getStringData("PRODUCTID");

        String gameCode = SDKInformation.getInstance().getSdkConfigMap()
        		.getStringData("GAMECODE");

        // 构造sign
        String signStr =
                key + purchase.getOriginalJson() + purchase.getSignature()
                        + purchase.getDeveloperPayload() + timestamp;
        // The sign is the MD5 of the secret key, the raw purchase JSON, the signature, the
        // developer payload and the timestamp, joined in that order with no separators. The same
        // timestamp string is also sent as "timeStamp", so both must come from the one call above.
        String encrytionSign = MD5Util.getMd5(signStr);
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putString("productId", purchase.getSku());
        bundle.putString("timeStamp", timestamp);
        bundle.putString("sign", encrytionSign);
        bundle.putString("purchaseData", purchase.getOriginalJson());
        bundle.putString("dataSignature", purchase.getSignature());
        // The developer payload is sent as the order id, the same value that went into the sign
        // string.
        bundle.putString("orderId", purchase.getDeveloperPayload());
        bundle.putString("gameCode", gameCode);
        bundle.putString("retry", "0");
        // requestEntity is final because the callbacks below capture it for getCallbackParams.
        final RequestEntity requestEntity = new RequestEntity(bundle);


        Games37PurchaseManagerImpl.purchaseFinished(activity, purchase, requestEntity,
                new ResultCallback<String>() {

                    @Override
                    public void onSuccess(int code, String result) {
                        if (purchaseCallback != null) {
                            purchaseCallback.onSuccess(getCallbackParams(purchase,requestEntity));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (purchaseCallback != null) {
                            // Games37PurchaseView checks for a non-null map on error to decide
                            // whether to switch to doResupply instead of closing.
                            purchaseCallback.onError(code, msg,getCallbackParams(purchase,requestEntity));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                        if (purchaseCallback != null) {
                            // Failure carries no params, so the view treats it as a final error
                            // and closes.
                            purchaseCallback.onFailure(code, msg);
                        }

                    }

                });
    }

    /**
     * 构造补单所需的回调参数
     * @param purchase
     * @param requestEntity
     * @return
     */
    private Map<String , Object> getCallbackParams(Purchase purchase,RequestEntity requestEntity){
        // Each call builds a new map. The keys RESUPPLY_URL, PURCHASE_INFO and REQUESTENTITY hold
        // the fixed callback URL, the Purchase and the signed request.
        String url = "https://store.example/en/google_play/callback";
        Map<String , Object> params = new HashMap<>();
        params.put("RESUPPLY_URL",url);
        params.put("PURCHASE_INFO",purchase);
        params.put("REQUESTENTITY",requestEntity);
        return params;
    }

}
