/*
 * Forwards a request for the Huawei order id to Games37PurchaseManagerImpl and adapts its
 * three-way ResultCallback to the presenter's PurchaseCallback. A successful JSON reply is wrapped
 * under the key "data" in a fresh map.
 */
package com.lanrato.riversdk.games37.purchase.presenter;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.purchase.huawei.presenter.HuaweiPurchasePresenter;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.presenter.BasePurchasePresenter;
import com.lanrato.riversdk.games37.purchase.manager.Games37PurchaseManagerImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Games37HwPurchasePresenterImpl extends HuaweiPurchasePresenter {

	/**
	 * 向后台请求华为支付使用的订单Id
	 * @param activity
	 * @param purchaseInfo
     * @param productNo
     * @param price
     * @param purchaseCallback
     */
	@Override
	public void requestServerGetHuaweiOrderId(Activity activity, PurchaseInfo purchaseInfo,String productNo,String price, final BasePurchasePresenter.PurchaseCallback purchaseCallback) {
		// The product number and price go straight to the manager; this override only reshapes the
		// result.
		Games37PurchaseManagerImpl.getHuaweiOrderId(activity, purchaseInfo, productNo,price,new ResultCallback<JSONObject>() {
			@Override
			public void onSuccess(int code, JSONObject resultEntity) {
				if(purchaseCallback != null) {
					Map<String, Object> params = new HashMap<>();
					// The JSONObject reference is stored as the value of "data", and callers read
					// the server reply from that entry.
					params.put("data", resultEntity);
					purchaseCallback.onSuccess(params);
				}
			}
			@Override
			public void onError(int code, String msg) {
				if(purchaseCallback != null) {
					// Errors carry null params here, unlike the send-goods errors of
					// Games37PurchasePresenterImpl, which carry resupply data.
					purchaseCallback.onError(code,msg,null);
				}
			}
			@Override
			public void onFailure(int code, String msg) {
				if(purchaseCallback != null) {
					purchaseCallback.onFailure(code,msg);
				}
			}
		});
	}
}
