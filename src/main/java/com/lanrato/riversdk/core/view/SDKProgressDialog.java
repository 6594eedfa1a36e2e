/*
 * Non-cancelable loading dialog in the SDK dialog style. Its layout is inflated by resource name
 * on creation. showDialog and hideDialog guard show and dismiss against an invalid activity or a
 * dialog that is already hidden.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;

public class SDKProgressDialog extends BaseDialog {
    private static final String TAG = "SDKProgressDialog";

    private Activity mActivity;

    public SDKProgressDialog(Activity context) {
        super(context);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Blocks the back key, so the dialog closes only through hideDialog or dismiss.
        setCancelable(false);
        final View view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "r1_sdk_dialog_progress"), null);
        setContentView(view);

    }

    public void hideDialog() {
        // The isShowing check makes repeated hideDialog calls harmless.
        if (this != null)
            if (isShowing())
                dismiss();
    }

    public void showDialog() {
        if (CommonUtils.isValidActivity(mActivity)) {
            show();
        }
    }

}
