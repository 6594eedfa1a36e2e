/*
 * A custom Toast that shows a short text at the top center of the screen, using a layout and a
 * TextView looked up by resource name at construction.
 */
package com.lanrato.riversdk.core.login.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;

public class WelcomeToast extends Toast {

    private Context mContext;
    private TextView mTvWelcome;
    private View mContentView;

    public WelcomeToast(Context context, String contentView, String textView) {
        super(context);
        this.mContext = context;
        init(contentView, textView);
    }

    private void init(String layoutName, String textViewName) {
        mContentView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, layoutName), null);
        mTvWelcome = (TextView) mContentView.findViewById(ResourceUtils.getResourceId(mContext, textViewName));
        // Fixed width of 500 pixels, whatever the screen density.
        mTvWelcome.setWidth(500);
        setView(mContentView);
        setDuration(Toast.LENGTH_SHORT);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void show(String content) {
        // Nothing is shown for empty content, a missing TextView or an invalid Activity; the
        // context must be an Activity because it is cast here.
        if(StringVerifyUtil.isEmpty(content)
                || null == mTvWelcome || !CommonUtils.isValidActivity((Activity) mContext)) {
            return;
        }
        mTvWelcome.setText(content);
        super.show();
    }
}
