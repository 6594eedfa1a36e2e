/*
 * Handles saved purchase records that reach the purchase action chain and ends the chain itself,
 * since no path calls proceed. An empty or null list fails through netErrorCallback. Several
 * records are each written to file through ResupplyManager, and then one failure with code 10001
 * is reported. A single record is shown in a resupply dialog. The dialog's callback turns every
 * outcome into exactly one onSuccess or onFailure on the chain's purchaseCallback.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.resupply.callback.OnContactServiceAction;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ResupplyAction extends NameAction<List<ResupplyPurchaseInfo>> {

    public static final String TAG = "ResupplyAction";

    public ResupplyAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, List<ResupplyPurchaseInfo> resupplyPurchaseInfos) {
        PurchaseActionChain realChain = (PurchaseActionChain) chain;

        // A null or empty list gets the inherited network-error failure and returns before any
        // record is touched.
        if (resupplyPurchaseInfos == null || resupplyPurchaseInfos.size() == 0) {
            LogHelper.w(TAG, "the resupplyPurchaseInfos is empty!");

            netErrorCallback(realChain.activity.getApplicationContext(), realChain.purchaseCallback);
            return;
        }
        LogHelper.w(TAG, "resupplyPurchaseInfos size = " + resupplyPurchaseInfos.size());

        if (resupplyPurchaseInfos.size() > 1) {

            // several pending orders: store them all for later and report failure once
            for (int i = 0; i < resupplyPurchaseInfos.size(); i++) {
                ResupplyPurchaseInfo resupplyPurchaseInfo = resupplyPurchaseInfos.get(i);
                ResupplyManager.getInstance().writePurchaseInfoInFile(realChain.activity.getApplicationContext(), resupplyPurchaseInfo);

                // The failure fires only after the last record is written, so the caller hears
                // once; with 3 records it fires at i == 2.
                if (i == resupplyPurchaseInfos.size() - 1) {
                    // The message is looked up by the resource name "r1_network_error". Code 10001
                    // matches the failure code used in doResupply.
                    String errorMsg = realChain.activity.getString(ResourceUtils.getStringId(realChain.activity, "r1_network_error"));
                    realChain.purchaseCallback.onFailure(10001, errorMsg);
                }
            }

        } else {

            // The earlier checks leave exactly one record here.
            ResupplyPurchaseInfo resupplyPurchaseInfo = resupplyPurchaseInfos.get(0);
            doResupply(realChain, resupplyPurchaseInfo);
        }
    }

    /**
     * The lock covers only building the callback and opening the dialog; the callback methods run
     * later, outside it.
     */
    public synchronized void doResupply(final PurchaseActionChain realChain, ResupplyPurchaseInfo resupplyPurchaseInfo) {

        OnContactServiceAction<JSONObject> contactServiceAction = new OnContactServiceAction<JSONObject>() {
            @Override
            public void onResupplySuccess(Object extra) {
                Map<String, Object> data = new HashMap<>();
                // A JSONObject extra succeeds only when "result" is 1. Any other value, including
                // a missing key (optInt gives 0), fails with its "msg". A null or non-JSON extra
                // counts as success, and success always passes an empty map.
                if (extra != null && extra instanceof JSONObject) {
                    JSONObject dataObj = (JSONObject) extra;
                    int result = dataObj.optInt("result");
                    String msg = dataObj.optString("msg");
                    if (result == 1) {
                        realChain.purchaseCallback.onSuccess(data);
                    } else {
                        onResupplyFailure(msg);
                    }
                } else {
                    realChain.purchaseCallback.onSuccess(data);
                }
            }

            @Override
            public void onResupplyFailure(String data) {
                String errorMsg = data;
                // An empty message falls back to the localized network-error string, which cancel
                // and contact-service rely on by passing null.
                if (StringVerifyUtil.isEmpty(errorMsg)) {
                    errorMsg = realChain.activity.getString(ResourceUtils.getStringId(realChain.activity, "r1_network_error"));
                }
                realChain.purchaseCallback.onFailure(10001, errorMsg);
            }

            @Override
            public void onResupplyCancel() {
                onResupplyFailure(null);
            }

            @Override
            public void onContactService() {
                // After opening customer service, the purchase is still reported as failed.
                realChain.purchasePresenter.contactService(realChain.activity);
                onResupplyFailure(null);
            }
        };

        ResupplyManager.getInstance().showPurchaseResupplyDialog(realChain.activity, resupplyPurchaseInfo, contactServiceAction);

    }

}
