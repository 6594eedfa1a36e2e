/*
 * Shows a pulsing loading screen while the Google Play purchase runs through
 * Games37PurchasePresenterImpl, and reports outcomes to the SDK's registered purchase callback.
 * onCreate inflates the layout, starts the animation, then starts the purchase with the API key
 * and PurchaseInfo taken from the launch bundle. A failure, or an error without params, is
 * reported and then closes the activity. An error that carries params hides this view and passes
 * those params to the presenter's doResupply instead. A success marked ISLAST false is reported
 * but leaves the activity open.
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
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.presenter.BasePurchasePresenter;
import com.lanrato.riversdk.core.purchase.view.PurchaseView;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.games37.purchase.presenter.Games37PurchasePresenterImpl;
import com.lanrato.riversdk.games37.utils.Games37WebViewUtils;

import java.util.HashMap;
import java.util.Map;

public class Games37PurchaseView extends PurchaseView {

    public static final String TAG = "Games37PurchaseView";

    private AnimatorSet animatorSet;

    public Games37PurchaseView(Activity activity, Bundle bundle) {
        super(activity, bundle);
        // The presenter is assigned after super, so purchase() and the resupply call both go
        // through this presenter.
        mPresenter = new Games37PurchasePresenterImpl();
    }

    /**
     * 初始化界面
     * 
     * @param activity
     */
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        initView(activity);
        // initView runs first so that animatorSet is set before onDestroy can cancel it.
        purchase(activity);
    }

    /**
     * 初始化界面
     * 
     * @param activity
     */
    private void initView(final Activity activity) {

        // 设置 contentView
        final View view =
                inflate(activity,
                        ResourceUtils.getLayoutId(activity, "d1_sdk_activity_googlepay"), this);

        // 添加加载动画
        final ImageView loadingImg =
                view.findViewById(ResourceUtils.getResourceId(activity, "iv_pay_loading"));

        // Alpha fades from 1 to 0 and reverses without end. The 800 ms set duration overrides the
        // child's own, which gives a 1600 ms pulse.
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

        final SDKCallback<Map<String, String>> purchaseCallback =
                (SDKCallback<Map<String, String>>) SDKCallbackInstance.getInstance()
                        .getCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE);

        // 获取google apikey
        String googleApiKey = "";
        // Without a GOOGLE_API_KEY entry, an empty string is passed to startPurchase rather than
        // null.
        if (mBundle.containsKey("GOOGLE_API_KEY")) {
            googleApiKey = mBundle.getString("GOOGLE_API_KEY");
        }

        // 获取 purchaseInfo
        PurchaseInfo purchaseInfo = null;
        // A missing PURCHASEINFO is passed through to startPurchase as null.
        if (mBundle.getSerializable("PURCHASEINFO") == null) {
            purchaseInfo = null;
        } else {
            purchaseInfo =
                    (PurchaseInfo) mBundle.getSerializable("PURCHASEINFO");
        }

        if (mPresenter != null) {
            mPresenter.startPurchase(activity, googleApiKey, purchaseInfo, new BasePurchasePresenter.PurchaseCallback() {

                @Override
                public void onFailure(int code, String msg) {
                    String errorMsg = "[ code = " + code + " ] " + msg;
                    LogHelper.w(TAG, "purchase onFailure msg = " + errorMsg);
                    errorCallback(code, msg, purchaseCallback);
                    // 关闭界面
                    if (CommonUtils.isValidActivity(activity)) {
                        activity.finish();
                    }
                }

                @Override
                public void onError(int code, String msg, Map<String, Object> params) {

                    // params marks a recoverable error. The send-goods stage of
                    // Games37PurchasePresenterImpl supplies resupply data, while order-id errors
                    // pass null and end the flow in the else branch.
                    if (params != null) {
                        // 隐藏界面
                        hide();
                        // 补单具体逻辑
                        mPresenter.doResupply(activity, params, Games37PurchaseView.this);
                    } else {
                        String errorMsg = "[ code = " + code + " ] " + msg;
                        LogHelper.w(TAG, "purchase onError msg = " + errorMsg);
                        errorCallback(code, msg, purchaseCallback);
                        // 关闭界面
                        if (CommonUtils.isValidActivity(activity)) {
                            activity.finish();
                        }
                    }
                }

                @Override
                public void onSuccess(Map<String, Object> params) {

                    // With no registered callback or with null params, nothing is reported and the
                    // activity is left open.
                    if (purchaseCallback != null && params != null) {
                        // ISLAST 缺省时视为最后一个回调
                        boolean isLast = true;
                        Object objIsLast = params.get("ISLAST");
                        if (objIsLast == null) {
                            isLast = true;
                        } else {
                            // The cast unboxes to boolean, so ISLAST must hold a Boolean or this
                            // line throws ClassCastException.
                            isLast = (boolean) objIsLast;
                        }

                        // 设置SDK标准的返回码与返回数据
                        Map<String, String> succParams = new HashMap<>();
                        Object obj = params.get("productId");
                        succParams.put("productId", obj == null ? "" : obj.toString());
                        // Every success is reported with code 1, including those that are not
                        // last.
                        purchaseCallback.onResult(1, succParams);

                        // 关闭界面
                        if (isLast && CommonUtils.isValidActivity(activity)) {
                            activity.finish();
                        }
                    }
                }

            });
        }

    }

    /**
     * 点击联系客服进入客户系统页面
     */
    @Override
    public void onContactService() {
        super.onContactService();
        // After the base handling runs, this opens the FAQ page in a web view on mActivity, with
        // null as the extra argument.
        Games37WebViewUtils.openWebView(mActivity, WebViewUtil.WebType.FAQ, null);
    }
}
