/*
 * Wraps an Android WebView with fixed settings and SDK clients for pages shown inside an Activity.
 * Each constructor runs init, which applies the settings, then builds an SDKWebChromeClient (with
 * the optional ProgressBar) and an SDKWebViewClient (with the optional Dialog), gives both a
 * back-reference to this view and installs them. The load methods record the requested URL or HTML
 * as the view tag, and invokeJSMethod calls page functions by name. The owner must forward
 * onActivityResult and call onDestroy from its own onDestroy, after which the view is destroyed.
 * An optional scroll callback is fed by a GestureDetector hooked into onTouchEvent.
 */
package com.lanrato.riversdk.core.webveiew;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.webveiew.view.IExtendView;

import java.util.HashMap;

/**
 * 自定义WebView
 * 
 * <pre>
 * 功能备注：
 *   1、WebChromeClient 及其子类负责处理目标界面的页面 UI 事件(如导航条的控制、传递 alert 消息以及图标更新等)。
 *   2、WebViewClient 及其子类负责处理目标界面渲染时的各类事件(如错误页面等)。
 * 备注结束！
 * </pre>
 * 
 */
public class SDKWebView extends WebView {
	public static final String TAG = "SDKWebView";

	/**
	 * Kept so closePage can finish the hosting Activity.
	 */
	protected Activity mActivity;
	protected SDKWebChromeClient webChromeClient;
	protected SDKWebViewClient webViewClient;
	/**
	 * Plugin object stored through setExtendView; this class only hands it back through
	 * getExtendView.
	 */
	protected IExtendView extendView;

	public SDKWebView(Activity context) {
		super(context, null);
		init(context, null, null);
	}

	public SDKWebView(Activity context, ProgressBar progressBar) {
		super(context, null);
		init(context, progressBar, null);
	}

	public SDKWebView(Activity context, Dialog progressDialog) {
		super(context, null);
		init(context, null, progressDialog);
	}

	/**
	 * Settings are applied before the clients are installed. A null ProgressBar or Dialog selects
	 * the client constructor that takes none.
	 */
	protected void init(Activity activity, ProgressBar progressBar, Dialog progressDialog) {
		mActivity = activity;
		initSetting();
		setHorizontalScrollBarEnabled(false); // 不显示水平滑动条
		setVerticalScrollBarEnabled(false); // 不显示垂直滑动条
		setVerticalScrollbarOverlay(true);
		// add WebChromeClient
		if (progressBar != null) {
			webChromeClient = new SDKWebChromeClient(activity, progressBar);
		} else {
			webChromeClient = new SDKWebChromeClient(activity);
		}
		// Each client gets its back-reference to this view before it is installed.
		webChromeClient.setSDKWebView(this);
		setWebChromeClient(webChromeClient);
		// add WebViewClient
		if (progressDialog != null) {
			webViewClient = new SDKWebViewClient(activity, progressDialog);
		} else {
			webViewClient = new SDKWebViewClient(activity);
		}
		webViewClient.setSDKWebView(this);
		setWebViewClient(webViewClient);

		removeJavascriptInterfaces(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initSetting() {
		WebSettings webSettings = getSettings();

		// 开启WebView远程调试（仅限可调试的构建）
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On API 21+ an HTTPS page may not load any HTTP subresources.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		webSettings.setDefaultTextEncodingName("UTF-8"); // 字节解码方式
		// Together with automatic window.open, this lets page scripts request new windows, which
		// the WebView passes to the installed chrome client.
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // js函数window.open()有效

		webSettings.setDomStorageEnabled(true);

		webSettings.setSupportZoom(true); // 页面支持缩放
		webSettings.setBuiltInZoomControls(true); // 页面缩放显示UI
		webSettings.setUseWideViewPort(true); // 可任意比例缩放
		// Pinch zoom stays on through the built-in zoom, while the on-screen zoom buttons are
		// hidden. The setter is called only above API 11.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setDisplayZoomControls(false);
		}
		webSettings.setLoadWithOverviewMode(true); // 支持自适应屏幕大小

		// AppCache (setAppCacheMaxSize/Enabled/Path) 已在 API 33 移除
		webSettings.setAllowFileAccess(true); // 允许访问文件

		webSettings.setLoadsImagesAutomatically(true);
	}

	/**
	 * An empty URL is only logged. Otherwise the URL is stored as the view tag before loading, so
	 * other code can read which address was last requested.
	 */
	public void load(String url) {
		if (StringVerifyUtil.isNotEmpty(url)) {
			setTag(url);
			loadUrl(url);
		} else {
			LogHelper.w(TAG, "loadUrl the url is empty!");
		}
	}

	public void load(String url, HashMap<String, String> additionalHttpHeaders) {
		if (StringVerifyUtil.isNotEmpty(url)) {
			setTag(url);
			loadUrl(url, additionalHttpHeaders);
		} else {
			LogHelper.w(TAG, "loadUrl the url is empty!");
		}
	}

	/**
	 * Loads an HTML string with a null base URL, so relative references in it are not resolved
	 * against any site. The HTML itself becomes the tag.
	 */
	public void loadData(String data) {
		if (StringVerifyUtil.isNotEmpty(data)) {
			setTag(data);
			loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
		} else {
			LogHelper.w(TAG, "loadData the data is empty!");
		}
	}

	// 放在使用此WebView的Activity或者Fragmnet的onDestroy中调用
	public void onDestroy() {
		// Teardown order is chrome client cleanup, blank page and cleared history, detach from the
		// parent, stop loading, drop both clients, then destroy. destroy is meant for a view
		// already removed from the layout, which is why the detach comes before it.
		if (webChromeClient != null) {
			webChromeClient.onDestory();
		}
		// 清除页面内容及历史记录
		loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		clearHistory();
		removeAllViews();
		((ViewGroup) getParent()).removeView(this);
		stopLoading();
		setWebChromeClient(null);
		setWebViewClient(null);
		destroy();
	}

	/**
	 * onActivityResult处理
	 */
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		// Forwarded unchanged to the chrome client, the only consumer of results in this class.
		if (webChromeClient != null) {
			webChromeClient.onActivityResult(context, requestCode, resultCode, data);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static final void removeJavascriptInterfaces(WebView webView) {
		try {
			// Removes these three JavaScript interface names only on API 11 up to but excluding
			// 17. Any error is printed and swallowed, so construction continues.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webView.removeJavascriptInterface("searchBoxJavaBridge_");
				webView.removeJavascriptInterface("accessibility");
				webView.removeJavascriptInterface("accessibilityTraversal");
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}

	/**
	 * 调用H5的相关JS方法
	 * 
	 * @param methodName
	 *            方法名称
	 * @param params
	 *            json格式字符串，如果不需要传递参数字段值为""
	 */
	public void invokeJSMethod(String methodName, String params) {
		LogHelper.i(TAG, "invokeJSMethod methodName = " + methodName + " params =" + params);
		if (!StringVerifyUtil.isEmpty(methodName)) {
			// Builds a javascript: URL from the name and the raw params. For example, methodName
			// onPay with params {"id":1} gives javascript:onPay({"id":1}), and null params give
			// javascript:onPay(). params is inserted unescaped, so it must already be valid JS
			// argument text.
			String url = "javascript:" + methodName + "(" + (params == null ? "" : params) + ")";
			LogHelper.i(TAG, "invokeJSMethod url = " + url);
			// API 19+ runs the script without a navigation and logs its return value. Older
			// versions pass the same string to loadUrl.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				this.evaluateJavascript(url, new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						LogHelper.i(TAG, "invokeJSMethod onReceiveValue value = " + value);
					}
				});
			} else {
				this.loadUrl(url);
			}
		}
	}

	/** 返回上一页面 */
	public void goBackPage() {
		// Does nothing when the history has no earlier entry.
		if (canGoBack()) {
			goBack();
		}
	}

	/** 重新进入下一页面 */
	public void goForwardPage() {
		if (canGoForward()) {
			goForward();
		}
	}

	/** 关闭当前页面 */
	public void closePage() {
		// Finishes the host Activity rather than navigating within the WebView.
		if (mActivity != null) {
			mActivity.finish();
		}
	}

	/** 刷新页面 */
	public void reloadPage() {
		reload();
	}

	/** 上下滑动回调 */
	public interface WebviewScroolCallback {

		public void onScrollUp();

		public void onScrollDown();
	}

	/**
	 * 设置上下滑动回调
	 */
	public void setWebviewScroolCallback(WebviewScroolCallback callback) {
		// A null callback leaves any earlier detector in place; a non-null one replaces it.
		if (callback != null) {
			mGestureDetector = new GestureDetector(new CustomGestureDetector(callback));
		}
	}

	protected class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private WebviewScroolCallback mCallback;

		public CustomGestureDetector(WebviewScroolCallback callback) {
			mCallback = callback;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Missing or multi-touch events are ignored, so pinch gestures are not reported as
			// scrolling.
			if (e1 == null || e2 == null || e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
				return false;
			}

			try { // excute the up and down motion
				// A positive difference means the finger moved up the screen. For example, e1.y
				// 500 to e2.y 450 gives 50 > 20 and reports onScrollDown, and 450 to 500 gives -50
				// and reports onScrollUp. Moves of 20 pixels or less report nothing.
				if (e1.getY() - e2.getY() > 20) { // showDownStatus
					if (mCallback != null) {
						mCallback.onScrollDown();
					}
				} else if (e1.getY() - e2.getY() < -20) { // showUpStatus
					if (mCallback != null) {
						mCallback.onScrollUp();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Always false, so the fling never counts as consumed by the detector.
			return false;
		}
	}

	protected GestureDetector mGestureDetector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first. Only when it reports the event handled does the
		// short-circuit skip WebView's own handling; otherwise WebView scrolls and zooms as usual.
		return (mGestureDetector != null) ? (mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event))
				: super.onTouchEvent(event);
	}

	/**
	 * 设置 WebView 扩展功能插件
	 */
	public void setExtendView(IExtendView extendView) {
		this.extendView = extendView;
	}

	/**
	 * 获取 WebView 扩展功能插件
	 */
	public IExtendView getExtendView() {
		return extendView;
	}
}
