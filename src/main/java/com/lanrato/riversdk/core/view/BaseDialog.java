/*
 * Base dialog for the SDK. The one-argument constructor applies the theme that
 * ResourceUtils.getStyleId finds for the name "r1_dialog_style". Subclasses may call fullScreen to
 * stretch the window across the whole screen.
 */
package com.lanrato.riversdk.core.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * Dialog基类
 * 1.做公共处理
 *
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "r1_dialog_style"));
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 全屏展示，在具体Dialog里面调用
     */
    protected void fullScreen() {
        // Edits to params take effect only when setAttributes runs at the end. Zero decor padding
        // lets MATCH_PARENT reach the screen edges, and the fullscreen flag hides the status bar.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
    }
}
