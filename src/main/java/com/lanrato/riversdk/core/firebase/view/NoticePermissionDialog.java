/*
 * Shows a modal dialog asking the user to allow notifications, configured through Builder and
 * DialogParams. build passes the collected params to the constructor. The constructor inflates the
 * layout by resource name, looks up its views and then applies each param that was set. The close
 * icon and the back key report onCancel, and the confirm button reports onConfirm, each after the
 * dialog is dismissed.
 */
package com.lanrato.riversdk.core.firebase.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.view.BaseDialog;

public class NoticePermissionDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private DialogParams mParams;
    private TextView tvContent, tvTitle;
    private Button btnCommit;
    private ImageView ivCancel, ivNoticeIcon;

    public NoticePermissionDialog(Context context, DialogParams params) {
        super(context);
        // Touches outside do not dismiss, which leaves the close icon, the confirm button and the
        // back key as the ways out.
        setCanceledOnTouchOutside(false);
        mParams = params;
        mContext = context;
        // initView must run first, because initData writes into the views it finds.
        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(ivCancel)) {
            // The dialog is dismissed before the listener runs; with no listener the click only
            // dismisses.
            dismiss();
            if (mParams.onBtnClickListener != null) {
                mParams.onBtnClickListener.onCancel();
            }
        } else if (view.equals(btnCommit)) {
            dismiss();
            if (mParams.onBtnClickListener != null) {
                mParams.onBtnClickListener.onConfirm();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling cancels the dialog, then the same onCancel as the close icon
        // is reported.
        super.onBackPressed();
        if (mParams.onBtnClickListener != null) {
            mParams.onBtnClickListener.onCancel();
        }
    }

    protected void initView() {
        // The layout and view ids are looked up by name at runtime through ResourceUtils.
        View mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,"r1_sdk_notice_permission_dialog"), null);
        setContentView(mView);

        tvContent = (TextView) mView.findViewById(ResourceUtils.getResourceId(mContext,"tv_content"));
        tvTitle = (TextView) mView.findViewById(ResourceUtils.getResourceId(mContext,"tv_title"));
        btnCommit = (Button) mView.findViewById(ResourceUtils.getResourceId(mContext,"btn_commit"));
        ivCancel = (ImageView) mView.findViewById(ResourceUtils.getResourceId(mContext,"iv_close_btn"));
        ivNoticeIcon = (ImageView) mView.findViewById(ResourceUtils.getResourceId(mContext,"iv_notice_icon"));

        ivCancel.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
    }

    protected void initData() {
        // Each param is applied only when set, so unset ones keep the layout's own text, size,
        // color and image.
        if (StringVerifyUtil.isNotEmpty(mParams.content)) {
            tvContent.setText(mParams.content);
        }
        // -1 is the unset marker; TextView.setTextSize reads the value as scaled pixels (sp).
        if (mParams.contentSize != -1) {
            tvContent.setTextSize(mParams.contentSize);
        }
        if (StringVerifyUtil.isNotEmpty(mParams.title)) {
            tvTitle.setText(mParams.title);
        }
        if (StringVerifyUtil.isNotEmpty(mParams.comfirmText)) {
            btnCommit.setText(mParams.comfirmText);
        }
        // 0 means unset, so a fully transparent color (0x00000000) cannot be applied here.
        if (mParams.btnColor != 0) {
            btnCommit.setBackgroundColor(mParams.btnColor);
        }
        if (mParams.iconRes != null) {
            ivNoticeIcon.setImageDrawable(mParams.iconRes);
        }
    }

    /**
     * Each setter writes into one DialogParams and returns this for chaining; build hands that
     * same instance to the dialog rather than a copy.
     */
    public static final class Builder {

        private DialogParams mParams = new DialogParams();

        public Builder setContent(String content) {
            mParams.content = content;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            mParams.contentSize = contentSize;
            return this;
        }

        public Builder setComfirmText(String comfirmText) {
            mParams.comfirmText = comfirmText;
            return this;
        }

        public Builder setIconResId(Drawable icon) {
            mParams.iconRes = icon;
            return this;
        }

        public Builder setBtnColor(int btnColor) {
            mParams.btnColor = btnColor;
            return this;
        }

        public Builder setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
            mParams.onBtnClickListener = onBtnClickListener;
            return this;
        }

        public NoticePermissionDialog build(Context context) {
            return new NoticePermissionDialog(context, mParams);
        }
    }

    /**
     * Defaults double as unset markers: null for the strings, icon and listener, -1 for
     * contentSize and 0 for btnColor.
     */
    public static class DialogParams {

        public String content;

        public int contentSize = -1;

        public String title;

        public String comfirmText;

        public Drawable iconRes;

        public int btnColor;

        public OnBtnClickListener onBtnClickListener;
    }
}
