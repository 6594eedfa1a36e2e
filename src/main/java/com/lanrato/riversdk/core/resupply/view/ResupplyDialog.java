/*
 * Builds a modal prompt with an optional message or custom view and up to two buttons, then
 * reports which button closed it. A caller constructs it with an Activity, which inflates the
 * layout and wires the buttons, then chains setContent and setClickListener before showing it.
 * setClickListener decides which buttons and dividers appear. A button tap dismisses the dialog
 * before the stored listener is called, and a back press calls onCancel only when it actually
 * closes the dialog. Outside touches don't close it until setCanceled changes that.
 */
package com.lanrato.riversdk.core.resupply.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.view.BaseDialog;

public class ResupplyDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = "ResupplyDialog";

    /**
     * Receives onConfirm or onCancel and is set only through setClickListener, so until then a tap
     * just dismisses the dialog.
     */
    private OnBtnClickListener mListener;

    private TextView mTvConfirm;
    private TextView mTvCancel;
    private TextView mTvContent;
    private FrameLayout mFlContent;

    private LinearLayout mLlBtn;
    /**
     * Divider between the two buttons, shown only when both buttons are visible.
     */
    private View vertical_split;
    /**
     * Divider above the button row, shown whenever at least one button is visible.
     */
    private View horizontal_split;

    /**
     * Kept so the int overloads can resolve string resource ids.
     */
    private Activity mActivity;

    public ResupplyDialog(Activity context) {
        super(context);
        mActivity = context;
        initView(context);
    }

    private void initView(Activity context) {
        LogHelper.e(TAG, "initView");
        // Outside taps don't close the dialog unless setCanceled(true) is called later.
        setCanceledOnTouchOutside(false);
        // Layout and view ids are resolved from name strings, so these names must match the
        // resource files exactly.
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "r1_sdk_resupply_dialog"), null);
        setContentView(view);

        //初始化界面元素
        mFlContent = (FrameLayout) view.findViewById(ResourceUtils.getResourceId(context, "fl_content"));
        mTvContent = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "tv_content"));
        mTvConfirm = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "tv_confirm"));
        mTvCancel = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "tv_cancel"));
        mLlBtn = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(context, "ll_btn"));
        vertical_split = view.findViewById(ResourceUtils.getResourceId(context, "vertical_split"));
        horizontal_split = view.findViewById(ResourceUtils.getResourceId(context, "horizontal_split"));

        // Both buttons route to onClick, which tells them apart by identity.
        mTvConfirm.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

    }

    /**
     * Sets outside-touch and back-key cancellation together. With false, a back press leaves the
     * dialog up, so onBackPressed sends no onCancel.
     */
    public ResupplyDialog setCanceled(boolean flag){
        LogHelper.e(TAG, "setCanceled flag=" + flag);
        setCanceledOnTouchOutside(flag);
        setCancelable(flag);
        return this;
    }

    public ResupplyDialog setContent(String content){
        LogHelper.e(TAG, "setContent content=" + content);
        // Empty text leaves the content area exactly as it was, neither hiding it nor clearing
        // earlier text.
        if(!StringVerifyUtil.isEmpty(content)) {
            if (mFlContent != null) {
                mFlContent.setVisibility(View.VISIBLE);
            }
            if (mTvContent != null) {
                mTvContent.setVisibility(View.VISIBLE);
                mTvContent.setText(content);
            }
        }
        return this;
    }

    public ResupplyDialog setContent(int resId) {
        LogHelper.d(TAG, "setContent resId = " + resId);
        String content = null;
        try {
            // A bad id is logged and leaves content null, which is handed on to the String
            // overload.
            content = mActivity.getString(resId);
        } catch (Exception e) {
            LogHelper.w(TAG, "setContent error = " + e.getMessage());
        }
        return setContent(content);
    }

    /**
     * Each call appends another child to the frame and hides the text view. The layout must not
     * already have a parent, or addView throws.
     */
    public ResupplyDialog setContent(View layout) {
        if (layout != null && mTvContent != null && mFlContent != null) {
            mFlContent.setVisibility(View.VISIBLE);
            mTvContent.setVisibility(View.GONE);
            mFlContent.addView(layout);
        }
        return this;
    }

    /**
     * An empty label hides its button: ("OK", "", l) shows only confirm and hides the vertical
     * divider, but keeps the row and the top divider visible. The listener replaces any earlier
     * one.
     */
    public ResupplyDialog setClickListener(String confirmText, String cancelText,
                                        OnBtnClickListener listener){

        mListener = listener;
        boolean confirmStatue = false;
        if(StringVerifyUtil.isNotEmpty(confirmText)){
            confirmStatue = true;
            mTvConfirm.setVisibility(View.VISIBLE);
            mTvConfirm.setText(confirmText);
        }else{
            mTvConfirm.setVisibility(View.GONE);
        }

        boolean cancelStatue = false;
        if(StringVerifyUtil.isNotEmpty(cancelText)){
            cancelStatue = true;
            mTvCancel.setVisibility(View.VISIBLE);
            mTvCancel.setText(cancelText);
        }else{
            mTvCancel.setVisibility(View.GONE);
        }

        changeSplitStatus(confirmStatue, cancelStatue);
        return this;
    }

    public ResupplyDialog setClickListener(int confirmTextResId, int cancelTextResId,
                                        OnBtnClickListener listener) {
        LogHelper.d(TAG, "setClickListener confirmTextResId = " + confirmTextResId);
        LogHelper.d(TAG, "setClickListener cancelTextResId = " + cancelTextResId);
        String confirmText = null;
        // -1 means no button, so the text stays null and the String overload hides that button.
        if (confirmTextResId != -1) {
            try {
                confirmText = mActivity.getString(confirmTextResId);
            } catch (Exception e) {
                LogHelper.w(TAG, "setClickListener confirmTextResId error = " + e.getMessage());
            }
        }

        String cancelText = null;
        if (cancelTextResId != -1) {
            try {
                cancelText = mActivity.getString(cancelTextResId);
            } catch (Exception e) {
                LogHelper.w(TAG, "setClickListener cancelTextResId error = " + e.getMessage());
            }
        }

        return setClickListener(confirmText, cancelText, listener);
    }

    private void changeSplitStatus(boolean confirmStatus, boolean cancelStatus){
        // If either divider is missing, this returns before touching the button row, so mLlBtn
        // keeps its current visibility.
        if(horizontal_split == null || vertical_split == null){
            return;
        }

        if(confirmStatus || cancelStatus){
            horizontal_split.setVisibility(View.VISIBLE);
            mLlBtn.setVisibility(View.VISIBLE);
        }else{
            horizontal_split.setVisibility(View.GONE);
            mLlBtn.setVisibility(View.GONE);
        }

        if(confirmStatus && cancelStatus){
            vertical_split.setVisibility(View.VISIBLE);
        }else{
            vertical_split.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs before the callback, so the listener sees the dialog already closed and may
        // show another.
        if(v.equals(mTvConfirm)){
            this.dismiss();
            if(mListener != null){
                mListener.onConfirm();
            }
        }else if(v.equals(mTvCancel)){
            this.dismiss();
            if(mListener != null){
                mListener.onCancel();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The superclass decides whether back closes the dialog, and isShowing afterwards tells
        // whether it did.
        super.onBackPressed();
        //不可取消时对话框仍在显示，不回调取消
        if(mListener != null && !isShowing()){
            mListener.onCancel();
        }
    }

}
