/*
 * Hosts a view class chosen at runtime by the intent and forwards the activity lifecycle to it.
 * onCreate reads the class path and a PurchaseInfo from the extras and builds the view by
 * reflection, passing this activity and a Bundle that holds the PurchaseInfo. The view is then set
 * as the content, and each later lifecycle callback and activity result is passed on to it. When
 * the class path is empty the activity finishes and iView stays null, so every forward is skipped.
 */
package com.lanrato.riversdk.core.purchase.huawei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.view.IView;

/**
 * 华为支付中间Acitivity
 */

public class HuaweiPayActivity extends BaseActivity {

    public static final String TAG = "HuaweiPayActivity";
    // IView类的路径
    public static final String IVIEW_CLASS_PATH = "IVIEW_CLASS_PATH";
    /**
     * The same key is used to read the intent extra and to store it again in the Bundle given to
     * the view.
     */
    public static final String PURCHASEINFO = "PURCHASEINFO";

    private IView iView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
        // Still null when init found no class path; finish() does not end onCreate, so this return
        // stops it from setting content.
        if (iView == null) {
            return;
        }
        setContentView(iView);
        iView.onCreate(this);
    }


    private void init() {
        String classPath = getIntent().getStringExtra(IVIEW_CLASS_PATH);
        // If the extra is absent, null is put into the Bundle as is.
        PurchaseInfo purchaseInfo = (PurchaseInfo) getIntent().getSerializableExtra(PURCHASEINFO);
        Bundle bundle = new Bundle();
        bundle.putSerializable(PURCHASEINFO, purchaseInfo);
        if (StringVerifyUtil.isNotEmpty(classPath)) {
            // The named class needs a constructor taking (Activity, Bundle) and must implement
            // IView, or the cast below throws ClassCastException.
            Class<?>[] parameterTypes = {Activity.class, Bundle.class};
            Object[] argsValues = {this, bundle};
            Object obj = ReflectUtil.getObject(classPath, parameterTypes, argsValues);
            iView = (IView) obj;
        } else {
            LogHelper.w(TAG, "the class path is empty!");
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (iView != null) {
            iView.onStart(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (iView != null) {
            iView.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (iView != null) {
            iView.onStop(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (iView != null) {
            iView.onResume(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (iView != null) {
            iView.onRestart(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the view handle results of activities started from this host.
        super.onActivityResult(requestCode, resultCode, data);
        if (iView != null) {
            iView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iView != null) {
            iView.onDestroy(this);
        }
    }
}
