/*
 * Abstract FrameLayout base for SDK screens driven by a host Activity. The host forwards its
 * lifecycle calls and activity results to the abstract callbacks. The view also serves as click
 * listener and text watcher, with empty default handlers that subclasses override as needed. The
 * owning Activity and an argument Bundle are kept for subclasses.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

public abstract class IView extends FrameLayout implements View.OnClickListener,TextWatcher{
    protected Activity mActivity;
    protected Bundle mBundle;

    /**
     * Delegates with an empty Bundle, so mBundle is non-null when this constructor is used.
     */
    public IView(Activity context) {
        this(context,new Bundle());
    }

    public IView(Activity context, Bundle bundle) {
        super(context);
        mActivity = context;
        mBundle = bundle;
    }

    /**
     * The AttributeSet constructors leave mActivity and mBundle null, so getActivity returns null
     * for views built this way.
     */
    public IView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**********************接管Activity的生命周期  开始**********************/

    public abstract void onCreate(Activity activity);

    /**
     * Every lifecycle hook is abstract, so a concrete subclass must implement all eight, even as
     * empty methods; onBackPressed, by contrast, is an optional no-op.
     */
    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    /**
     * Takes the same arguments as Activity.onActivityResult plus the Activity, for results of
     * intents this view started.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRestart(Activity activity);

    /**********************接管Activity的生命周期  结束**********************/

    public void onBackPressed() {

    }

    /**
     * Empty defaults so a subclass overrides only the listener methods it needs.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public Activity getActivity(){
        return mActivity;
    }

    /**
     * EditText 设置为密码暗码显示，并使用默认字体
     * @param editText
     */
    public void setEditTextPwdInputType(EditText editText){
        // The typeface is reset to the default font, and the transformation masks each character
        // on screen while the stored text stays unchanged.
        editText.setTypeface(Typeface.DEFAULT);
        editText.setTransformationMethod(new PasswordTransformationMethod());
    }
}
