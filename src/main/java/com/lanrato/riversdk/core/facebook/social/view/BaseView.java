package com.lanrato.riversdk.core.facebook.social.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 社交中心右侧内容区的视图基类: 子类把自己的布局填充进来并处理其中按钮的点击
 */
public abstract class BaseView extends FrameLayout implements View.OnClickListener {

    public BaseView(Context context) {
        super(context);
    }
}
