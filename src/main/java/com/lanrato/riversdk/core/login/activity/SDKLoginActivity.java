/*
 * Hosts a login screen whose view class is chosen at launch. init reads the class name from the
 * IVIEW_CLASS_PATH intent extra and builds it through ReflectUtil with this activity and a Bundle
 * carrying the IS_CLOSE flag, which comes from the RiverSDK.LoginClose app meta-data. onCreate
 * then installs that view as the content. Every later lifecycle callback, activity result and back
 * press is passed on to the view, each behind a null check.
 */
package com.lanrato.riversdk.core.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.view.IView;

public class SDKLoginActivity extends BaseActivity {
    public static final String TAG = "SDKLoginActivity";
    /**
     * Intent extra key holding the class name of the IView to show. An empty or absent value makes
     * init finish the activity.
     */
    public static final String IVIEW_CLASS_PATH = "IVIEW_CLASS_PATH";
    public static final String IS_CLOSE = "IS_CLOSE";

    private IView iView = null;
    /**
     * Copy of the RiverSDK.LoginClose meta-data flag, false when it is absent. When true,
     * onBackPressed ignores the back key.
     */
    private boolean mIsClose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // init() finishes the activity when no view could be created
        if (iView == null) {
            return;
        }
        setContentView(iView);
        iView.onCreate(this);
    }

    private void init() {
        mIsClose = SDKInformation.getInstance().getMetaDataBundle().getBoolData("RiverSDK.LoginClose", false);
        Intent intent = getIntent();
        String className = intent.getStringExtra(IVIEW_CLASS_PATH);
        if (StringVerifyUtil.isNotEmpty(className)) {
            // The type array and the argument array must line up by position: this activity for
            // Activity, and bundleFlag for Bundle.
            Class[] paramTypes = {Activity.class, Bundle.class};
            Bundle bundleFlag = new Bundle();
            bundleFlag.putBoolean(IS_CLOSE, mIsClose);
            Object[] paramObjs = {this, bundleFlag};
            iView = (IView) ReflectUtil.getObject(className, paramTypes, paramObjs);
        }else{
            LogHelper.w(TAG, "init the class path is empty!");
            this.finish();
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
    protected void onDestroy() {
        super.onDestroy();
        if (iView != null) {
            iView.onDestroy(this);
        }
    }


    @Override
    public void onBackPressed() {
        // With the close flag set, the back key does nothing at all. Otherwise the view handles
        // it, and the default back handling runs only when no view exists.
        if (!mIsClose)
        {
            if (iView != null) {
                iView.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (iView != null) {
            iView.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
