/*
 * Shows a pulsing loading screen while the Huawei purchase runs through
 * Games37HwPurchasePresenterImpl, then reports the outcome to the SDK's registered purchase
 * callback and closes the host activity. onCreate inflates the layout and starts the animation
 * before it starts the purchase, and onDestroy cancels the animation. Success returns code 1 with
 * a productId entry. Error and failure both return the given code with a msg entry, and neither
 * leads to a resupply here.
 */
package com.lanrato.riversdk.games37.purchase.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.purchase.huawei.view.HuaweiPurchaseView;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.presenter.BasePurchasePresenter;
import com.lanrato.riversdk.games37.purchase.presenter.Games37HwPurchasePresenterImpl;

import java.util.HashMap;
import java.util.Map;

public class Games37HuaweiPurchaseView extends HuaweiPurchaseView {

	public static final String TAG = "Games37PurchaseView";

	private AnimatorSet animatorSet;

	public Games37HuaweiPurchaseView(Activity activity, Bundle bundle) {
		// The presenter is set after super returns, so purchase() runs through this presenter.
		super(activity, bundle);
		// cache presenter
		mPresenter = new Games37HwPurchasePresenterImpl();
	}

	/**
	 * 初始化界面
	 *
	 * @param activity
	 */
	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		// initView must run before purchase so that animatorSet exists; onDestroy relies on it
		// being non-null.
		initView(activity);
		purchase(activity);
	}

	/**
	 * 初始化界面
	 *
	 * @param activity
	 */
	private void initView(final Activity activity) {

		// 设置 contentView
		final View view = inflate(activity,
				ResourceUtils.getLayoutId(activity, "d1_sdk_activity_huaweipay"), this);

		// 添加加载动画
		final ImageView loadingImg =
				view.findViewById(ResourceUtils.getResourceId(activity, "iv_pay_loading"));
		// Alpha runs from 1 to 0 and back without end. The set's 800 ms duration applies to this
		// child, so one fade out and back in takes 1600 ms.
		final ObjectAnimator animator1 = ObjectAnimator.ofFloat(loadingImg, "alpha", 1.0f, 0f);
		animator1.setRepeatMode(ValueAnimator.REVERSE);
		animator1.setRepeatCount(ValueAnimator.INFINITE);
		animatorSet = new AnimatorSet();
		animatorSet.play(animator1);
		animatorSet.setDuration(800);
		animatorSet.start();
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		animatorSet.cancel();
	}

	/**
	 * 购买商品
	 *
	 * @param activity
	 */
	private void purchase(final Activity activity) {

		// This is an unchecked cast of the registered PURCHASE callback. The callback may be null,
		// and each use below checks for that.
		final SDKCallback<Map<String, String>> purchaseCallback =
				(SDKCallback<Map<String, String>>) SDKCallbackInstance.getInstance()
						.getCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE);

		// 获取 purchaseInfo
		PurchaseInfo purchaseInfo = null;
		if (mBundle.getSerializable("PURCHASEINFO") == null) {
			purchaseInfo = null;
		} else {
			purchaseInfo =
					(PurchaseInfo) mBundle.getSerializable("PURCHASEINFO");
		}

		if (mPresenter != null) {
			mPresenter.startPurchase(activity, purchaseInfo, new BasePurchasePresenter.PurchaseCallback() {

				@Override
				public void onFailure(int code, String msg) {
					callbackError(code, msg, purchaseCallback);
					if (CommonUtils.isValidActivity(activity)) {
						activity.finish();
					}
				}

				@Override
				public void onError(int code, String msg, Map<String, Object> params) {
					// onError ignores params and ends the same way as onFailure.
					callbackError(code, msg, purchaseCallback);
					if (CommonUtils.isValidActivity(activity)) {
						activity.finish();
					}
				}

				@Override
				public void onSuccess(Map<String, Object> params) {

					// 设置SDK标准的返回码与返回数据
					Map<String, String> succParams = new HashMap<>();
					Object obj = params.get("productId");
					// A missing productId is reported as an empty string rather than left out.
					succParams.put("productId", obj == null ? "" : obj.toString());
					if (purchaseCallback != null) {
						purchaseCallback.onResult(1, succParams);
					}
					if (CommonUtils.isValidActivity(activity)) {
						activity.finish();
					}
				}

			});
		}

	}

	private void callbackError(int code, String msg,
							   SDKCallback<Map<String, String>> purchaseCallback) {
		if (purchaseCallback != null) {
			// The coded message goes only to the log. The caller gets the raw msg under "msg",
			// with the code as the result code.
			String errorMsg = "[ code = " + code + " ] " + msg;
			LogHelper.w(TAG, "purchase onFailure msg = " + errorMsg);

			Map<String, String> errorParams = new HashMap<>();
			errorParams.put("msg", msg);
			purchaseCallback.onResult(code, errorParams);
		}
	}
}
