/*
 * Abstract base for Huawei payment screens. It shows and hides itself through visibility, and it
 * forwards every lifecycle callback and activity result to a presenter. Each forwarding method
 * does nothing while mPresenter is null, so a subclass must assign the presenter before the host
 * activity drives the lifecycle; otherwise those events are dropped.
 */
package com.lanrato.riversdk.core.purchase.huawei.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrato.riversdk.core.purchase.huawei.presenter.HuaweiPurchasePresenter;
import com.lanrato.riversdk.core.view.IView;

/**
 * 华为支付界面基类,实现时继承此类
 */
public abstract class HuaweiPurchaseView extends IView {
    /**
     * No code in this class assigns the presenter; a subclass must set it, and until then every
     * callback below is a no-op.
     */
    protected HuaweiPurchasePresenter mPresenter;

    public HuaweiPurchaseView(Activity activity, Bundle bundle) {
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
        // The null check lets lifecycle events arrive before a presenter exists without throwing;
        // the same guard repeats in each method below.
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

    /**
     * Key text for purchase data; it matches the extra name that PurchaseManager uses when it
     * starts the Google Play purchase activity.
     */
    public static final String PURCHASEINFO = "PURCHASEINFO";
}
