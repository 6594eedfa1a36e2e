/*
 * Shows a two-button message dialog whose text, text size, button labels and click callback come
 * from a DialogParams object filled through the nested Builder. The constructor inflates the
 * layout by resource name and only then applies the params, so a field left unset keeps the
 * layout's own text or size. Confirm, cancel and the back key each close the dialog and then
 * report to the optional listener. Touching outside does not cancel it.
 */
package com.lanrato.riversdk.core.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.view.BaseDialog;

public class UpdateDialog extends BaseDialog implements View.OnClickListener{

    private DialogParams mParams;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvConfirm;
    private Context mContext;

    public UpdateDialog(Context context, DialogParams params) {
        super(context);
        setCanceledOnTouchOutside(false);
        this.mParams = params;
        this.mContext = context;
        initView();
        // initData needs the TextViews that initView looks up, so this order must stay.
        initData();
    }

    public void onClick(View v) {
        // Each button dismisses first and then calls the listener, which is read at click time and
        // may be null.
        if (v.equals(tvCancel)) {
            dismiss();
            if (mParams.onBtnClickListener != null) {
                mParams.onBtnClickListener.onCancel();
            }
        } else if (v.equals(tvConfirm)) {
            dismiss();
            if (mParams.onBtnClickListener != null) {
                mParams.onBtnClickListener.onConfirm();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, this reports onCancel just as the cancel button does.
        super.onBackPressed();
        if (mParams.onBtnClickListener != null) {
            mParams.onBtnClickListener.onCancel();
        }
    }

    private void initView() {
        // Layout and view ids are resolved from names at run time through ResourceUtils, so the
        // resources must keep these exact names.
        int layoutId = ResourceUtils.getLayoutId(mContext,"r1_sdk_user_update_dialog");
        final View view = LayoutInflater.from(mContext).inflate(layoutId,null);
        setContentView(view);
        tvContent = (TextView) view.findViewById(ResourceUtils.getResourceId(mContext,"tv_content"));
        tvCancel = (TextView) view.findViewById(ResourceUtils.getResourceId(mContext,"tv_cancel"));
        tvConfirm = (TextView) view.findViewById(ResourceUtils.getResourceId(mContext,"tv_confirm"));
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    private void initData() {
        if (StringVerifyUtil.isNotEmpty(mParams.content)) {
            tvContent.setText(mParams.content);
        }
        // -1 is the default and means no size was set; any other value, including 0, is applied.
        if (mParams.contentSize != -1) {
            tvContent.setTextSize(mParams.contentSize);
        }
        if (StringVerifyUtil.isNotEmpty(mParams.cancelText)) {
            tvCancel.setText(mParams.cancelText);
        }
        if (StringVerifyUtil.isNotEmpty(mParams.comfirmText)) {
            tvConfirm.setText(mParams.comfirmText);
        }
    }

    /**
     * Collects settings into one DialogParams instance, which build hands to the dialog by
     * reference.
     */
    public static final class Builder {

        private DialogParams mParams;

        public Builder() {
            mParams = new DialogParams();
        }

        public Builder setContent(String content) {
            mParams.content = content;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            mParams.contentSize = contentSize;
            return this;
        }

        public Builder setComfirmText(String text) {
            mParams.comfirmText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            mParams.cancelText = text;
            return this;
        }
        public Builder setOnBtnClickListener(OnBtnClickListener listener) {
            mParams.onBtnClickListener = listener;
            return this;
        }

        /**
         * The dialog keeps this same params object. Setters called after build change what later
         * clicks see, such as the listener, but not the text already applied. Two builds share one
         * params object.
         */
        public UpdateDialog build(Context context) {
            return new UpdateDialog(context,mParams);
        }
    }

    public static class DialogParams {
        public String       content;
        public String       comfirmText;
        public String       cancelText;
        public int          contentSize = -1; // 设置了之后,这个 TextView 的 text dimension 将一直保持不变
        public OnBtnClickListener   onBtnClickListener;
    }
}
