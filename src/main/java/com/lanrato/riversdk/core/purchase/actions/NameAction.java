/*
 * Base for one named step of the purchase flow. It also defines the Chain contract that steps use
 * to hand their result onward, and two shared ways to fail the caller's PurchaseCallback.
 */
package com.lanrato.riversdk.core.purchase.actions;

import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.presenter.BasePurchasePresenter;

/**
 * 包含各个google购买功能的步骤
 */
public abstract class NameAction<T> {

    /**
     * PurchaseActionChain.nameOfActionIndex matches against this name to jump to a step by name,
     * and the chain prints it in its logs.
     */
    public final String name;

    public NameAction(String name) {
        this.name = name;
    }

    public abstract void run(final Chain chain, final T param);

    public interface Chain {
        void proceed(Object param);

        void proceed(Object param, int index);
    }

    public void netErrorCallback(Context context, BasePurchasePresenter.PurchaseCallback callback) {
        // The message comes from the localized string resource r1_network_error, and the code is
        // always 10001.
        String netErrorMsg = context.getString(ResourceUtils.getStringId(context, "r1_network_error")); // 网络异常
        callback.onFailure(10001, netErrorMsg);
    }

    public void unKnownErrorCallback(int errorCode, BasePurchasePresenter.PurchaseCallback callback) {
        String unKownErrorMsg = "unknown error! please retry!";
        callback.onFailure(errorCode, unKownErrorMsg);
    }

}
