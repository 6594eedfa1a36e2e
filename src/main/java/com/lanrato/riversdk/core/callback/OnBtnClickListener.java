package com.lanrato.riversdk.core.callback;

/**
 * 对话框按钮点击回调
 */
public interface OnBtnClickListener {

    void onConfirm();

    void onCancel();
}
