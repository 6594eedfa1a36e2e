/*
 * Base class for objects exposed to a WebView's JavaScript: it keeps weak references to the
 * hosting Activity and WebView. Its bridge entry point moves to the Activity's UI thread and then,
 * by reflection, calls a method with the same name and one String parameter declared on the
 * concrete subclass. Replies go back to the page through invokeJSMethod, which acts only when the
 * WebView is an SDKWebView. setActivity and setWebView must run before the getters, which call
 * get() on the references without a null check.
 */
package com.lanrato.riversdk.core.webveiew.model;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.webveiew.SDKWebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 反射JS方法基类
 * webview中反射的所有JS方法必须继承
 */
public class SDKJSMethod {

    public static final String TAG = "SDKJSMethod";
    public WeakReference<Activity> mActivityWF;
    public WeakReference<WebView> mWebViewWF;

    public void setActivity(Activity activity) {
        mActivityWF = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return mActivityWF.get();
    }

    public void setWebView(WebView webView) {
        mWebViewWF = new WeakReference<>(webView);
    }

    public WebView getWebView() {
        return mWebViewWF.get();
    }

    /*
     * 以下所有JS方法调用，都在后台线程中执行(非UI线程)， 如果要和UI相关的交互，必须获取活跃Activity&UI线程
     */

    @JavascriptInterface
    public void close() {
        // Not implemented
    }

    /**
     * 通过jsonObject来调用SDK中指定类的方法
     */
    @JavascriptInterface
    public void callSDKMethodWithParameters(final String methodName, final String params) {
        // If the weak reference has been cleared, the request is dropped without a log entry.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invokeMethod(methodName, params);
                }
            });
        }
    }

    /**
     * 通过反射调用子类方法，注意方法名一定要完全一致
     */
    public void invokeMethod(String methodName, String params) {
        LogHelper.i(TAG, "invokeMethod methodName = " + methodName + " params = " + params);
        if (StringVerifyUtil.isEmpty(methodName)) {
            return;
        }

        // Only methods declared directly on the runtime subclass are found, not inherited ones,
        // and only those taking exactly one String: "pay" resolves to pay(String). A missing
        // method, an access failure or an exception thrown inside the target is logged at the
        // catch and swallowed.
        try {
            Method method = getClass().getDeclaredMethod(methodName, String.class);
            method.invoke(this, params);
        } catch (Exception e) {
            LogHelper.e(TAG, "invokeMethod Exception = " + e);
        }
    }

    public void invokeJSMethod(String jsMethodName, String params) {
        // A cleared reference yields null, and instanceof is false for null, so this also covers a
        // collected WebView.
        if (getWebView() != null && getWebView() instanceof SDKWebView) {
            SDKWebView sdkWebView = (SDKWebView) getWebView();
            sdkWebView.invokeJSMethod(jsMethodName, params);
        }
    }

}
