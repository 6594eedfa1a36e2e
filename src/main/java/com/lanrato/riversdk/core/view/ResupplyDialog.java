/*
 * Wraps a MaterialDialog as a two-button prompt. The constructor stores the texts and listener,
 * builds the dialog and wires both buttons; show and dismiss then forward to it. Each button
 * dismisses the dialog before calling the listener's onConfirm or onCancel.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.view.View;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;

/**
 * 补单提示框
 */
public class ResupplyDialog {

    public static final String TAG = "ResupplyDialog";

    private Activity mActivity;
    private MaterialDialog mDialog;

    private String mTitle;
    private String mContent;
    private String mConfirmText;
    private String mCancelText;
    private OnBtnClickListener mListener;


    public ResupplyDialog(Activity activity, String title, String content, String confirmText, String cancelText, OnBtnClickListener listener){
        mActivity = activity;
        mTitle = title;
        mContent = content;
        mConfirmText = confirmText;
        mCancelText = cancelText;
        mListener = listener;
        mDialog = new MaterialDialog(activity);
        initView(activity,title,content,confirmText,cancelText,listener);
    }

    /**
     * Builds from the parameters rather than the stored fields. The listener is final so the
     * anonymous click handlers can capture it.
     */
    private void initView(Activity activity, String title, String content, String confirmText, String cancelText, final OnBtnClickListener listener){
        if(mDialog == null){
            mDialog = new MaterialDialog(activity);
        }

        mDialog.setTitle(title)
               .setMessage(content)
               .setPositiveButton(confirmText, new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // The dialog is already closed when onConfirm runs. With a null listener
                       // the button only closes the dialog.
                       mDialog.dismiss();
                       if(listener != null) {
                           listener.onConfirm();
                       }
                   }})
               .setNegativeButton(cancelText, new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // Same order as the confirm button: close first, then onCancel.
                       mDialog.dismiss();
                       if(listener != null) {
                           listener.onCancel();
                       }
                   }});

    }

    public void setCanceledOnTouchOutside(boolean flag){
        if(mDialog != null){
            mDialog.setCanceledOnTouchOutside(flag);
        }
    }

    /**
     * show dialog
     */
    public void show(){
        // Showing is skipped silently when CommonUtils.isValidActivity rejects the activity, so
        // the caller gets no error or callback in that case.
        if(mDialog != null && CommonUtils.isValidActivity(mActivity)){
            mDialog.show();
        }
    }

    public void dismiss(){
        if(mDialog != null){
            mDialog.dismiss();
        }
    }
}
