/*
 * Closes a WebView screen for JavaScript-triggered business calls. The two-argument close first
 * steps back through the page history and only finishes the Activity when no history is left.
 */
package com.lanrato.riversdk.core.presenter;

import android.app.Activity;
import android.webkit.WebView;

/**
 * 描述：WebView JS调用接口逻辑业务presenter
 **/
public class IJSBusinessPresenter {

    /**
     * 业务执行回调
     */
    public interface BusinessCallback {
        void onFinished(String code, String message);
    }

    public void closeWebView(Activity activity){
        // A null or already finishing Activity is left alone, so repeated close calls do not
        // finish it twice.
        if(activity != null && !activity.isFinishing()){
            activity.finish();
        }
    }

    public void closeWebView(Activity activity, WebView webView){
        // 如果能后退，需要先后退网页，否则关闭页面
        if(webView == null){
            closeWebView(activity);
        }else{
            if(webView.canGoBack()){
                webView.goBack();
            }else {
                closeWebView(activity);
            }
        }
    }
}
