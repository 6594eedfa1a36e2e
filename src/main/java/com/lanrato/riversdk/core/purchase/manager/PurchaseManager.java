/*
 * Static helpers for the purchase flow. They start the Google Play purchase activity with the
 * order passed as intent extras, save the order fields through PurchaseDao, and deliver errors to
 * the client's SDKCallback. setWebviewCallback registers a WEBVIEW listener with
 * SDKCallbackInstance and does not report right away: errorCallback runs only when that listener's
 * onViewDismiss fires, so the client hears of the error after the web page closes.
 */
package com.lanrato.riversdk.core.purchase.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.HashMap;
import java.util.Map;

public class PurchaseManager {
    public static final String TAG = "PurchaseManager";

    public static void openGooglePlayPurchase(Activity activity, String googleApiKey, String googlePlayViewImpl, PurchaseInfo purchaseInfo) {
        // The order fields go under plain keys, the same names that BasePurchasePresenter uses
        // when it builds a failure report.
        Bundle bundle = new Bundle();
        bundle.putString("productId", purchaseInfo.getProductId());
        bundle.putString("serverId", purchaseInfo.getServerId());
        bundle.putString("roleId", purchaseInfo.getRoleId());
        bundle.putString("roleName", purchaseInfo.getRoleName());
        bundle.putString("roleLevel", purchaseInfo.getRoleLevel());
        bundle.putString("cpOrderId", purchaseInfo.getCpOrderId());
        bundle.putString("remark", purchaseInfo.getRemark());
        bundle.putInt("purchaseType", purchaseInfo.getPurchaseType());

        // The activity is started only when CommonUtils.isValidActivity accepts the caller;
        // otherwise the method returns without any callback.
        if (CommonUtils.isValidActivity(activity)) {
            Intent intent = new Intent(activity, GooglePlayV3Activity.class);
            intent.putExtra("GOOGLE_API_KEY", googleApiKey);
            intent.putExtra("IVIEW_CLASS_PATH", googlePlayViewImpl);
            // The whole PurchaseInfo travels under PURCHASEINFO, which putExtra accepts only for a
            // Serializable or Parcelable type.
            intent.putExtra("PURCHASEINFO", purchaseInfo);
            activity.startActivity(intent);
        }
    }

    public static void savePurchaseInfo(Activity context, PurchaseInfo purchaseInfo) {
        // A fresh PurchaseDao is made on each call, and the application context is handed to it
        // rather than the activity.
        PurchaseDao purchaseDao = new PurchaseDao();
        Bundle bundle = new Bundle();
        // Stored keys use PREF_ names, and the server id is saved as PREF_SERVER_CODE rather than
        // under a serverId key.
        bundle.putString("PREF_PRODUCTID", purchaseInfo.getProductId());
        bundle.putString("PREF_SERVER_CODE", purchaseInfo.getServerId());
        bundle.putString("PREF_ROLE_ID", purchaseInfo.getRoleId());
        bundle.putString("PREF_ROLE_NAME", purchaseInfo.getRoleName());
        bundle.putString("PREF_ROLE_LEVEL", purchaseInfo.getRoleLevel());
        bundle.putString("PREF_CP_ORDERID", purchaseInfo.getCpOrderId());
        bundle.putString("PREF_REMARK", purchaseInfo.getRemark());
        // The purchase type is an int, matching the PurchaseType codes 1 for an item and 2 for a
        // subscription.
        bundle.putInt("PREF_PURCHASE_TYPE", purchaseInfo.getPurchaseType());
        purchaseDao.setBundle(context.getApplicationContext(), bundle);
    }

    /**
     * 设置webview关闭时向客户端回调错误结果
     *
     * @param state
     * @param msg
     * @param callback
     */
    protected static void setWebviewCallback(final int state, final String msg, final SDKCallback callback) {
        // The anonymous listener captures state, msg and callback; onViewShow is empty, so only
        // dismissal produces the error result.
        ShowViewCallback webviewCallback = new ShowViewCallback() {

            @Override
            public void onViewShow() {

            }

            @Override
            public void onViewDismiss() {
                errorCallback(state, msg, callback);
            }
        };
        // Registering reports nothing by itself; the error goes out only if onViewDismiss later
        // runs on this listener.
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, webviewCallback);
    }

    /**
     * 向客户端回调错误结果
     *
     * @param state
     * @param msg
     * @param callback
     */
    protected static void errorCallback(final int state, final String msg, SDKCallback callback) {
        // With a null callback the error is dropped without any log.
        if (callback != null) {
            Map<String, String> data = new HashMap<String, String>();
            // When msg is empty, the callback still gets a non-null map, just with no msg entry.
            if (StringVerifyUtil.isNotEmpty(msg)) {
                data.put("msg", msg);
            }
            callback.onResult(state, data);
        }
    }
}
