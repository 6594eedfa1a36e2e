/*
 * Shows a title and a body text in a dialog built from a layout that is looked up by name at
 * runtime. The constructor hands the strings to initViewElement, which finds the title, content
 * and close views, fills in the text, and wires the close image to dismiss the dialog.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * Question Text Dialog.
 */
public class QuestionDialog extends BaseDialog {

    public QuestionDialog(Context context, String title, String content) {
        super(context);

        // Init ViewElement
        initViewElement(context, title, content);
    }

    private void initViewElement(Context context, String title, String content) {
       
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(ResourceUtils.getLayoutId(getContext(), "i1_sdk_fb_social_question_dialog"), null);
        setContentView(contentView);
        // With outside touches ignored, the close image is the on-screen way to dismiss the
        // dialog.
        setCanceledOnTouchOutside(false);//点击空白处不关闭

        TextView tvTitle =  (TextView) contentView.findViewById(ResourceUtils.getResourceId(context, "tvTitle"));
        TextView tvContent =  (TextView) contentView.findViewById(ResourceUtils.getResourceId(context, "tvContent"));
        tvTitle.setText(title);
        tvContent.setText(content);

        ImageView btnClose = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(context, "iv_dialog_close"));
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses this dialog itself, not the activity behind it.
                QuestionDialog.this.dismiss();
            }
        });
    }
}
