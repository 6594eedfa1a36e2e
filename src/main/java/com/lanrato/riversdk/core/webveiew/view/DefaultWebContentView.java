/*
 * Builds the default web page content: it inflates a layout holding a frame container and a
 * progress bar, then creates the WebView and places it in the frame. The WebView comes from a
 * class path in the data bundle, or is the plain SDKWebView when none is configured. The WebView
 * reports scrolls back to this view so an optional overlay can be shown or hidden, and the JS
 * bridge is attached before the WebView is added.
 */
package com.lanrato.riversdk.core.webveiew.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.webveiew.SDKWebView;

/**
 * 描述：默认网页内容view
 */
public class DefaultWebContentView extends IContentView {

    protected FrameLayout contentView;
    protected ProgressBar progressBar;

    public DefaultWebContentView(Activity activity, DataBundle dataBundle){
        super(activity, dataBundle);
        // initView must run first, because createSDKWebView passes progressBar to the WebView and
        // adds the WebView to contentView.
        initView();
        createSDKWebView();
    }

    private void initView() {
        inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "r1_plat_core_view_webview_activity"), this);
        contentView = (FrameLayout) findViewById(ResourceUtils.getResourceId(getContext(), "fl_content"));
        progressBar = (ProgressBar) findViewById(ResourceUtils.getResourceId(getContext(), "pb_progress"));
    }

    @Override
    public void createSDKWebView() {
        // 根据数据配置，创建自定义的Webview，未配置时使用默认的SDKWebView
        String webViewPath = dataBundle.getStringData("WEBVIEW_PATH");
        if(StringVerifyUtil.isNotEmpty(webViewPath)){
            // The configured class is given the Activity and progressBar as arguments; if
            // ReflectUtil returns null, the default SDKWebView is created below instead.
            Object sdkWebView = ReflectUtil.getObject(webViewPath,
                    new Class[]{Activity.class, ProgressBar.class},new Object[]{getActivity(),progressBar});
            if(sdkWebView!=null){
                this.sdkWebView = (SDKWebView)sdkWebView;
            }
        }
        if(sdkWebView==null){
            sdkWebView = new SDKWebView(getActivity(),progressBar);
        }
        // Scroll events come back to onScrollUp and onScrollDown, which hide or show the extend
        // view.
        sdkWebView.setWebviewScroolCallback(this);
        // This needs sdkWebView already set, because initJSData does nothing while it is null.
        initJSData();
        if(contentView!=null){
            contentView.addView(sdkWebView);
        }
    }

    /**
     *  根据数据配置创建扩展View，并设置到WebView中
     */
    protected void initExtendView() {
        if(dataBundle!=null){
            String extendViewPath = dataBundle.getStringData("EXTEND_VIEW_PATH");
            createExtendView(extendViewPath);
            if(sdkWebView!=null&&extendView!=null){
                sdkWebView.setExtendView(extendView);
            }
        }
    }

    protected void createExtendView(String extendViewPath){
        if(StringVerifyUtil.isNotEmpty(extendViewPath)){
            Object extendViewObj = ReflectUtil.getObject(extendViewPath, new Class[]{Activity.class,SDKWebView.class},
                    new Object[]{getActivity(),sdkWebView});
            if(extendViewObj!=null){
                extendView = (IExtendView) extendViewObj;
                if(contentView!=null){
                    // It is added to the frame after the WebView, so the FrameLayout draws it on
                    // top of the page.
                    contentView.addView(extendView);
                }
            }
        }
    }

    @Override
    public void addChild(View child) {
        if(child!=null&&contentView!=null){
            contentView.addView(child);
        }
    }
}
