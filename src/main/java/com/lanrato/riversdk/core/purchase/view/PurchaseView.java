/*
 * A base class for purchase screens. It forwards each activity lifecycle call and the back press
 * to a presenter that subclasses assign. It also turns order-recovery (resupply) outcomes into a
 * result for the callback registered under the PURCHASE type, and then finishes the host activity.
 * A success reports status 1 or 0 depending on the returned JSON. Failure, cancel and
 * contact-service all go through onResupplyFailure, which reports status 10001 with a message.
 * Both paths read the inherited mBundle and mActivity.
 */
package com.lanrato.riversdk.core.purchase.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.presenter.BasePurchasePresenter;
import com.lanrato.riversdk.core.resupply.callback.OnContactServiceAction;
import com.lanrato.riversdk.core.view.IView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主要用来处理购买流程以及购买补单，所有购买流程界面需要继承于该类才能触发补单流程
 */
public abstract class PurchaseView extends IView implements OnContactServiceAction<JSONObject> {

    public static final String TAG = "PurchaseView";

    /**
     * Bundle key that onResupplySuccess uses to read the PurchaseInfo whose product id goes into
     * the callback map.
     */
    public static final String PURCHASEINFO = "PURCHASEINFO";

    public static final String GOOGLE_API_KEY = "GOOGLE_API_KEY";

    /**
     * Subclasses assign this field. Every lifecycle forward below checks it for null, so those
     * calls do nothing until it is set.
     */
    protected BasePurchasePresenter mPresenter;

    public PurchaseView(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    public void hide() {
        // INVISIBLE hides the view but keeps its layout space, unlike GONE.
        setVisibility(View.INVISIBLE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Activity activity) {
        if (mPresenter != null) {
            mPresenter.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (mPresenter != null) {
            mPresenter.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (mPresenter != null) {
            mPresenter.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mPresenter != null) {
            mPresenter.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mPresenter != null) {
            mPresenter.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mPresenter != null) {
            mPresenter.onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (mPresenter != null) {
            mPresenter.onRestart(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mPresenter != null) {
            mPresenter.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mPresenter != null) {
            mPresenter.onBackPressed();
        }
    }

    @Override
    public void onContactService() {
        // Contacting service is reported as a failure with no message, so the caller gets status
        // 10001 with the default network-error text and the activity finishes.
        onResupplyFailure(null);
    }

    @Override
    public void onResupplySuccess(Object result) {
        SDKCallback purchaseCallback = (SDKCallback) SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE);

        // The product id is added only when the bundle holds a PurchaseInfo, so the map may lack
        // the productId key.
        PurchaseInfo purchaseInfo = mBundle.getSerializable(PurchaseView.PURCHASEINFO) == null ? null : (PurchaseInfo) mBundle.getSerializable(PurchaseView.PURCHASEINFO);
        Map<String, String> callbackInfo = new HashMap<>();
        if (purchaseInfo != null) {
            callbackInfo.put("productId", purchaseInfo.getProductId());
        }
        // Only a JSONObject result is read. For example, {"result":1,"msg":"ok"} gives onResult(1,
        // {productId, msg:"ok"}). A missing or different result value reads as 0 through optInt
        // and gives status 0. A null or non-JSON result counts as success with status 1 and no
        // msg.
        if (result != null && result instanceof JSONObject) {
            JSONObject object = (JSONObject) result;
            int pResult = object.optInt("result");
            String msg = object.optString("msg");
            callbackInfo.put("msg", msg);
            //这里只有补单返回的成功才进行结果回调，其他场景为失败
            if (pResult == 1) {
                purchaseCallback.onResult(1, callbackInfo);
            } else {
                purchaseCallback.onResult(0, callbackInfo);
            }
        } else {
            purchaseCallback.onResult(1, callbackInfo);
        }

        //离开当前界面
        if (CommonUtils.isValidActivity(mActivity)) {
            mActivity.finish();
        }
    }

    @Override
    public void onResupplyFailure(String msg) {
        // A null or empty message is replaced with the localized "r1_network_error" string, so the
        // callback always gets some text.
        if (StringVerifyUtil.isEmpty(msg)) {
            msg = mActivity.getString(ResourceUtils.getStringId(mActivity, "r1_network_error"));
        }
        SDKCallback paymentCallback = (SDKCallback) SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE);
        // 10001 is the status used for every failure, cancel and contact-service outcome in this
        // class.
        errorCallback(10001, msg, paymentCallback);
        //离开当前界面
        if (CommonUtils.isValidActivity(mActivity)) {
            mActivity.finish();
        }
    }

    @Override
    public void onResupplyCancel() {
        onResupplyFailure(null);
    }

    /**
     * A null callback is skipped, and an empty message is left out, so the map passed to onResult
     * can be empty.
     */
    protected static void errorCallback(int statusCode, String errorMsg, SDKCallback callback) {
        if (callback != null) {
            Map<String, String> callbackInfo = new HashMap<>();
            if (StringVerifyUtil.isNotEmpty(errorMsg)) {
                callbackInfo.put("msg", errorMsg);
            }
            callback.onResult(statusCode, callbackInfo);
        }
    }
}
