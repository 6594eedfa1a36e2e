/*
 * An Activity that hosts a view chosen at runtime. The class name comes from the Intent extra
 * IVIEW_CLASS_PATH and is built by reflection with this activity and a Bundle holding
 * GOOGLE_API_KEY and PURCHASEINFO. Lifecycle callbacks, activity results and back presses are
 * forwarded to that view when it exists. A missing API key finishes the activity and throws. An
 * empty class path finishes it with no content set.
 */
package com.lanrato.riversdk.core.purchase.activity;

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

import java.io.Serializable;

public class GooglePlayV3Activity extends BaseActivity {

    public static final String TAG = "GooglePlayV3Activity";

    public static final String GOOGLE_API_KEY = "GOOGLE_API_KEY";

    public static final String IVIEW_CLASS_PATH = "IVIEW_CLASS_PATH";

    public static final String PURCHASEINFO = "PURCHASEINFO";

    /**
     * Stays null when the class path is empty, so every forwarding method checks it before use.
     */
    private IView iView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this must
        // precede init and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();

        // A null view means init already called finish, so the content view and the view's
        // onCreate are skipped.
        if (iView == null) {
            return;
        }

        setContentView(iView);

        iView.onCreate(this);
    }

    private void init(){
        String google_api_key = getIntent().getStringExtra(GOOGLE_API_KEY);

        String iviewClassPath = getIntent().getStringExtra(IVIEW_CLASS_PATH);
        // A serializable extra that is not a PurchaseInfo throws ClassCastException here. An
        // absent extra leaves null, and null is then stored in the bundle.
        PurchaseInfo purchaseInfo = (PurchaseInfo) (getIntent().getSerializableExtra(PURCHASEINFO) == null ? null : getIntent().getSerializableExtra(PURCHASEINFO));

        // finish only schedules the close; the exception then propagates out of onCreate.
        if(StringVerifyUtil.isEmpty(google_api_key)){
            finish();
            throw new IllegalArgumentException("GOOGLE_API_KEY is null!");
        }

        Bundle params = new Bundle();
        params.putString(GOOGLE_API_KEY, google_api_key);
        params.putSerializable(PURCHASEINFO, (Serializable) purchaseInfo);

        // 若iviewclass 为空，默认的处理
        if(StringVerifyUtil.isNotEmpty(iviewClassPath)) {
            // These types and arguments go to ReflectUtil with the class name. The created object
            // is cast to IView, and an object of another type throws ClassCastException.
            Class<?>[] classes = {Activity.class, Bundle.class};
            Object[] args = {this, params};
            Object object = ReflectUtil.getObject(iviewClassPath, classes, args);
            iView = (IView) object;

        }else{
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

    /**
     * super is not called, so back only closes the activity if the view does it; with no view a
     * back press does nothing.
     */
    @Override
    public void onBackPressed() {

        if (iView != null) {
            iView.onBackPressed();
        }
    }
}
