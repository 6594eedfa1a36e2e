/*
 * Tracks page loading for SDKWebView: each page start shows the optional progress Dialog and each
 * page finish dismisses it, both only while the stored Activity passes
 * CommonUtils.isValidActivity. Certificate errors cancel the load, and other load errors are only
 * logged.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;

/**
 * 自定义的WebViewClient
 * 
 * <pre>
 * 功能备注：
 *   1、WebChromeClient 及其子类负责处理目标界面的页面 UI 事件(如导航条的控制、传递 alert 消息以及图标更新等)。
 *   2、WebViewClient 及其子类负责处理目标界面渲染时的各类事件(如错误页面等)。
 * 备注结束！
 * </pre>
 * 
 */
public class SDKWebViewClient extends WebViewClient {
	public static final String TAG = "SDKWebViewClient";

	protected Activity mActivity;
	protected Dialog mProgressDialog;
	protected SDKWebView mSDKWebView;

	/**
	 * Passes no dialog, so showing and dismissing become no-ops.
	 */
	public SDKWebViewClient(Activity activity) {
		this(activity, null);
	}

	public SDKWebViewClient(Activity activity, Dialog progressDialog) {
		mActivity = activity;
		mProgressDialog = progressDialog;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		LogHelper.i(TAG, "SDKWebViewClient onPageStarted: " + url);
		showProgressDialog();
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Every SSL error cancels the request, so pages with certificate problems never load.
		// There is no prompt and no per-error exception.
		LogHelper.e(TAG, "SDKWebViewClient onReceivedSslError error=" + (error == null ? "" : error.toString()));
		if (view != null && handler != null) {
			handler.cancel();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		LogHelper.e(TAG, "SDKWebViewClient onReceivedError url: " + failingUrl + " errorCode:" + errorCode
				+ " description:" + description);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		LogHelper.i(TAG, "SDKWebViewClient onPageFinished: " + url);
		dismissDialog();
	}

	protected void showProgressDialog() {
		// The activity check keeps the dialog from being shown or dismissed on an Activity that
		// CommonUtils judges no longer usable.
		if (mProgressDialog != null && CommonUtils.isValidActivity(mActivity)) {
			mProgressDialog.show();
		}
	}

	protected void dismissDialog() {
		if (mProgressDialog != null && CommonUtils.isValidActivity(mActivity)) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Called by SDKWebView.init before this client is installed.
	 */
	public void setSDKWebView(SDKWebView sdkWebView) {
		mSDKWebView = sdkWebView;
	}
}
