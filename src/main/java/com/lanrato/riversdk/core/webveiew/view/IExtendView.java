/*
 * Base for overlay views drawn above the WebView. It holds that WebView and a never-show flag, and
 * its show and hide do nothing unless a subclass overrides them.
 */
package com.lanrato.riversdk.core.webveiew.view;

import android.app.Activity;

import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.core.webveiew.SDKWebView;

/**
 * 描述：展示在Webview上面的子项扩展功能
 */
public abstract class IExtendView extends IView {

    protected boolean isNeverShow = false;
    protected SDKWebView mSDKWebview;

    public boolean isNeverShow() {
        return isNeverShow;
    }

    public void setNeverShow(boolean neverShow) {
        isNeverShow = neverShow;
    }

    public IExtendView(Activity activity,SDKWebView sdkWebView) {
        super(activity);
        this.mSDKWebview = sdkWebView;
    }

    public void show(){
    }

    public void hide(){
    }

}
