/*
 * Acts as the root content view of a web page screen and ties an SDKWebView to the hosting
 * Activity's lifecycle. The constructor creates an optional presenter from the data bundle.
 * Subclasses then build the WebView through createSDKWebView and call initJSData to give the page
 * a native object. Each lifecycle callback goes first to the presenter and then, where relevant,
 * to the WebView, and onCreate loads the bundle's URL. WebView scroll callbacks show or hide the
 * extend view overlay.
 */
package com.lanrato.riversdk.core.webveiew.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.presenter.IActivityPresenter;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;

/**
 * 描述：该类负责网页内容显示的所有逻辑，也是该网页的ContentView的根节点
 */
public abstract class IContentView extends IView implements SDKWebView.WebviewScroolCallback {

    public static final String TAG = "IContentView";

    // 用于传递强类型的数据
    protected DataBundle dataBundle;

    // 用于处理自定义的Activity生命周期逻辑，类似于Presenter
    protected IActivityPresenter activityPresenter;
    // 内容主要展示的WebView
    protected SDKWebView sdkWebView;
    // 覆盖在WebView上面的扩展页面，该View的显示隐藏依赖于WebView的滚动事件
    protected IExtendView extendView;

    /**
     * The bridge object the page calls. initJSData sets it only when reflection creates an object;
     * otherwise it stays null.
     */
    protected SDKJSMethod sdkJSMethod;

    public IContentView(Activity activity, DataBundle dataBundle) {
        super(activity);
        this.dataBundle = dataBundle;
        // This runs before any subclass constructor body, so the presenter already exists when
        // subclasses build their views.
        createActivityPresenter();
    }

    /**
     *  创建自定义的Activity的Presenter
     */
    protected void createActivityPresenter() {
        // 根据数据配置，通过反射创建自定义的ActivityPresenter
        if(dataBundle!=null){
            String presenterClassPath = dataBundle.getStringData("ACTIVITY_PRESENTER_CLASS_PATH");
            if(StringVerifyUtil.isNotEmpty(presenterClassPath)){
                // The presenter is created from the class path alone. If ReflectUtil returns null,
                // activityPresenter stays null and every lifecycle forward below skips it.
                Object presenterObj = ReflectUtil.getObject(presenterClassPath);
                if(presenterObj!=null){
                    activityPresenter = (IActivityPresenter)presenterObj;
                }
            }
        }
    }

    /**
     * 初始化方法，由子类调用，用于添加JS接口对象到WebView，供H5页面调用
     */
    protected void initJSData() {
        // 根据数据配置，创建自定义的JSMethod用于H5页面调用原生客户端
        if(sdkWebView!=null&&dataBundle!=null){

            String jsClassPath = dataBundle.getStringData("JS_METHOD_CLASS_PATH");
            String injectObjName = dataBundle.getStringData("INJECT_OBJECT_NAME");
            // The block runs when either value is set, but an object is registered only if one is
            // actually created.
            if(StringVerifyUtil.isNotEmpty(jsClassPath)||StringVerifyUtil.isNotEmpty(injectObjName)) {

                Object jsObj = ReflectUtil.getObject(jsClassPath);
                if(jsObj!=null) {
                    sdkJSMethod = (SDKJSMethod) jsObj;
                    // The bridge gets the Activity and the WebView before it is registered, so
                    // calls from the page can reach both.
                    sdkJSMethod.setActivity(getActivity());
                    sdkJSMethod.setWebView(sdkWebView);
                    sdkWebView.addJavascriptInterface(sdkJSMethod, injectObjName);
                }
            }
        }
    }

    /**
     *  WebView加载页面，url为空时关闭页面
     *
     * @param url
     */
    public void loadUrl(String url){
        LogHelper.i(TAG,"loadUrl url = "+url);
        // An empty or missing URL closes the screen: the presenter and the WebView are torn down
        // first, then the Activity is finished.
        if(StringVerifyUtil.isEmpty(url)){
            onDestroy(getActivity());
            getActivity().finish();
        }else if(sdkWebView!=null){
            sdkWebView.load(url);
        }
    }

    public SDKWebView getSdkWebView() {
        return sdkWebView;
    }

    public IExtendView getExtendView() {
        return extendView;
    }

    public SDKJSMethod getSdkJSMethod(){
        return sdkJSMethod;
    }

    public IActivityPresenter getActivityPresenter(){
        return activityPresenter;
    }

    @Override
    public void onCreate(Activity activity) {
        if(activityPresenter!=null){
            activityPresenter.onCreate(activity);
        }
        if(dataBundle!=null){
            // The presenter is notified before the URL loads; if the bundle has no URL, loadUrl
            // finishes the Activity.
            loadUrl(dataBundle.getStringData("URL"));
        }
    }

    @Override
    public void onStart(Activity activity) {
        if(activityPresenter!=null){
            activityPresenter.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if(activityPresenter!=null){
            activityPresenter.onResume(activity);
        }
        if(sdkWebView!=null){
            // Only resume, pause, destroy and activity results reach the WebView; start, stop and
            // restart go to the presenter alone.
            sdkWebView.onResume();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if(activityPresenter!=null){
            activityPresenter.onPause(activity);
        }
        if(sdkWebView!=null){
            sdkWebView.onPause();
        }
    }

    @Override
    public void onStop(Activity activity) {
        if(activityPresenter!=null){
            activityPresenter.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if(activityPresenter!=null){
            activityPresenter.onDestroy(activity);
        }
        if(sdkWebView!=null){
            sdkWebView.onDestroy();
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if(activityPresenter!=null){
            activityPresenter.onRestart(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(activityPresenter!=null){
            activityPresenter.onActivityResult(activity,requestCode,resultCode,data);
        }
        if(sdkWebView!=null){
            sdkWebView.onActivityResult(activity,requestCode,resultCode,data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first. Only when there is no history left, or no
        // WebView, is the Activity finished, and then only if CommonUtils judges it valid.
        if(sdkWebView!=null&&sdkWebView.canGoBack()){
            sdkWebView.goBack();
        }else{
            if(CommonUtils.isValidActivity(getActivity())){
                getActivity().finish();
            }
        }
    }

    /**
     *  WebView下滚时的回调，显示扩展View
     */
    @Override
    public void onScrollDown() {
        // Nothing happens when no extend view was created.
        if(extendView!=null){
            extendView.show();
        }
    }

    /**
     *  WebView上滚时的回调，隐藏扩展View
     */
    @Override
    public void onScrollUp() {
        if(extendView!=null){
            extendView.hide();
        }
    }

    /**
     * Implementations must set sdkWebView here, because initJSData and the lifecycle forwards
     * depend on it.
     */
    public abstract void createSDKWebView();

    /**
     *  添加子View到ContentView上
     *
     * @param child
     */
    public abstract void addChild(View child);
}
