/*
 * Message bar built as a dialog pinned to the top of the screen. show displays the window and
 * slides the bar down from above. Unless the bar is indeterminate, show also queues a background
 * timer that sleeps mTimer milliseconds and then hides the bar on the main thread. dismiss does
 * not close at once: it starts a slide-up animation, and the animation's end callback calls the
 * real Dialog.dismiss and then the optional OnHideListener. The setters store values for onCreate
 * and also update the views when they already exist.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.executors.SDKExecutorService;

public class SnackBar extends BaseDialog {

    private String mContent;
    /**
     * Applied with TextView.setTextSize(float), which uses sp units; the default is 14.
     */
    private float mTextSize = 14;
    private int mBackgroundSnackBar = Color.parseColor("#333333");
    private boolean mIndeterminate = false;
    /**
     * Milliseconds the DismissTimer sleeps before hiding. It is read when the sleep starts, so a
     * later change does not shorten a sleep already running.
     */
    private int mTimer = 3000;
    private Activity mActivity;
    /**
     * Null until onCreate. While rl_content is null, show skips the slide-in and dismiss does
     * nothing.
     */
    private RelativeLayout rl_content;
    private TextView tv_content;
    /**
     * One instance, queued again on every show.
     */
    private DismissTimer dismissTimer;

    private OnHideListener mOnHideListener;

    public SnackBar(Activity context, String content) {
        super(context);
        mActivity = context;
        mContent = content;
        dismissTimer = new DismissTimer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; called after it, Android throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(mActivity, "r1_baseview_snackbar_layout"));
        setCanceledOnTouchOutside(false);

        initView();


        Window mywindow = getWindow();
        WindowManager.LayoutParams lp = mywindow.getAttributes();
        // Top gravity makes the parent-relative -1 to 0 translation look like the bar dropping in
        // from the top edge.
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mywindow.setAttributes(lp);
    }

    private void initView() {
        rl_content = (RelativeLayout) findViewById(ResourceUtils.getResourceId(mActivity, "rl_snackbar"));
        tv_content = (TextView) findViewById(ResourceUtils.getResourceId(mActivity, "tv_content"));

        tv_content.setText(mContent);
        tv_content.setTextSize(mTextSize);
        if (rl_content != null) {
            rl_content.setBackgroundColor(mBackgroundSnackBar);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the dialog window does not consume are passed to the activity, so the page
        // beneath stays usable while the bar shows.
        return mActivity.dispatchTouchEvent(event);
    }

    /**
     * Empty on purpose, so the back key neither cancels nor dismisses the bar.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void show() {
        // On the first call super.show runs onCreate, which sets rl_content before the null check
        // below.
        super.show();

        if (rl_content != null) {
            invokeAnim(true);
        }

        // Each show queues the timer again, so showing twice before it fires schedules two hides.
        if (!mIndeterminate) {
            SDKExecutorService.getInstance().execute(dismissTimer);
        }

    }

    @Override
    public void dismiss() {
        // The window stays until the slide-up finishes; the actual close happens in the animation
        // listener.
        if (rl_content != null) {
            invokeAnim(false);
        }
    }

    private void invokeAnim(final boolean isShow) {
        TranslateAnimation animation;
        // Both animations move only on Y, in units of the parent's height. Hiding goes from 0 to
        // -1.0, one full height up and off the top. Showing goes from -1 to 0.
        if (!isShow) {
            animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT,
                    0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT,
                    -1.0f);
        } else {
            animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT,
                    0f, TranslateAnimation.RELATIVE_TO_PARENT, -1f, TranslateAnimation.RELATIVE_TO_PARENT,
                    0.0f);
        }
        animation.setFillAfter(true);//设置动画结束后保持当前的位置（即不返回到动画开始前的位置）
        // Both directions take 500 ms, so the window closes about half a second after dismiss is
        // called.
        animation.setDuration(500);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isShow) {
                    // Goes straight to Dialog.dismiss; calling this class's dismiss here would
                    // start the hide animation again instead of closing.
                    SnackBar.super.dismiss();
                    if (mOnHideListener != null)
                        mOnHideListener.onHide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rl_content.startAnimation(animation);

    }

    private void hideInMainThread() {
        // The timer runs off the main thread, so the hide is posted to the main thread before any
        // view is touched. It is skipped when the activity is no longer valid.
        SDKExecutorService.getInstance().executeInMainThread(new Runnable() {
            @Override
            public void run() {
                if (CommonUtils.isValidActivity(mActivity)) {
                    dismiss();
                }
            }
        });

    }

    public void setMessageTextSize(float size) {
        mTextSize = size;
        if (tv_content != null) {
            tv_content.setTextSize(mTextSize);
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        mIndeterminate = indeterminate;
    }

    public boolean isIndeterminate() {
        return mIndeterminate;
    }

    public void setDismissTimer(int time) {
        mTimer = time;
    }

    public int getDismissTimer() {
        return mTimer;
    }

    /**
     * Takes a colour int such as Color.parseColor returns; it is kept for onCreate and applied at
     * once if the bar exists.
     */
    public void setBackgroundSnackBar(int color) {
        mBackgroundSnackBar = color;
        if (rl_content != null) {
            rl_content.setBackgroundColor(color);
        }
    }

    public void setOnhideListener(OnHideListener onHideListener) {
        this.mOnHideListener = onHideListener;
    }


    public interface OnHideListener {
        public void onHide();
    }

    private class DismissTimer implements Runnable {


        @Override
        public void run() {
            try {
                // An interrupt only prints the stack trace; the bar is still hidden, just sooner
                // than mTimer.
                Thread.sleep(mTimer);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            hideInMainThread();
        }
    }

}
