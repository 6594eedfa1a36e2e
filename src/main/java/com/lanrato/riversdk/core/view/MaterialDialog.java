package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;

/**
 * 标题 + 内容 + 确定/取消按钮的提示框, 按钮只在设置了文字时显示; 点击按钮不会自动关闭, 由调用方决定
 */
public class MaterialDialog {

    public static final String TAG = "MaterialDialog";

    private BaseDialog mDialog;
    private TextView mTvTitle;
    private TextView mTvMessage;
    private TextView mTvPositive;
    private TextView mTvNegative;

    public MaterialDialog(Activity activity) {
        mDialog = new BaseDialog(activity);
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "r1_sdk_material_dialog"), null);
        mDialog.setContentView(view);
        mTvTitle = (TextView) view.findViewById(ResourceUtils.getResourceId(activity, "tv_title"));
        mTvMessage = (TextView) view.findViewById(ResourceUtils.getResourceId(activity, "tv_message"));
        mTvPositive = (TextView) view.findViewById(ResourceUtils.getResourceId(activity, "tv_positive"));
        mTvNegative = (TextView) view.findViewById(ResourceUtils.getResourceId(activity, "tv_negative"));
    }

    public MaterialDialog setTitle(String title) {
        setText(mTvTitle, title, null);
        return this;
    }

    public MaterialDialog setMessage(String message) {
        setText(mTvMessage, message, null);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        setText(mTvPositive, text, listener);
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        setText(mTvNegative, text, listener);
        return this;
    }

    public void setCanceledOnTouchOutside(boolean flag) {
        mDialog.setCanceledOnTouchOutside(flag);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        CommonUtils.dismissWithCheck(mDialog);
    }

    private static void setText(TextView view, String text, View.OnClickListener listener) {
        view.setVisibility(StringVerifyUtil.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
        view.setOnClickListener(listener);
    }
}
