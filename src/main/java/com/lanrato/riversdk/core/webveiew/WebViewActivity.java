/*
 * Hosts a single content view built by reflection and forwards the Activity lifecycle to it. init
 * reads the class name from the CONTENT_VIEW_PATH extra, falling back to DefaultWebContentView,
 * and calls that class's (Activity, DataBundle) constructor with all Intent extras wrapped in a
 * DataBundle. Lifecycle callbacks, back presses and activity results are passed on to the content
 * view. The WEBVIEW callback registered with SDKCallbackInstance is told when the view is shown
 * and when it is dismissed.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.webveiew.view.IContentView;

/**
 * 用于通用WebView显示
 * 
 * <pre>
 * 功能说明：
 * 1、内容View通过CONTENT_VIEW_PATH传入的类名反射创建，未传入时使用DefaultWebContentView。
 * 2、Intent的extras会整体封装为DataBundle传给内容View。
 * </pre>
 * 
 */
public class WebViewActivity extends BaseActivity {
	public static final String TAG = WebViewActivity.class.getSimpleName();

	/** 内容View的类名 */
	public static final String CONTENT_VIEW_PATH = "CONTENT_VIEW_PATH";
	/** WebView的插件类名 */
	public static final String EXTEND_VIEW_PATH = "EXTEND_VIEW_PATH";
	/** 自定义WebView的类名 */
	public static final String WEBVIEW_PATH = "WEBVIEW_PATH";
	/** JS方法适配类名 */
	public static final String JS_METHOD_CLASS_PATH = "JS_METHOD_CLASS_PATH";
	/** JS注入对象名称 */
	public static final String INJECT_OBJECT_NAME = "INJECT_OBJECT_NAME";
	/** Activity Presenter的类名 */
	public static final String ACTIVITY_PRESENTER_CLASS_PATH = "ACTIVITY_PRESENTER_CLASS_PATH";
	/** 传入WebView进行加载的URL */
	public static final String URL = "URL";

	/**
	 * Created once in init and never replaced. Every lifecycle method except onCreate checks it
	 * for null before use.
	 */
	private IContentView iContentView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogHelper.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// init must run first, because setContentView and the content view's onCreate both need
		// the instance it builds. The show callback fires only after the view is set up.
		init();

		setContentView(iContentView);
		iContentView.onCreate(this);

		showCallback();
	}

	private void init() {
		String contentViewClassPath = getIntent().getStringExtra(CONTENT_VIEW_PATH);
		if (StringVerifyUtil.isEmpty(contentViewClassPath)) {
			// Used when the extra is missing or empty.
			contentViewClassPath = "com.lanrato.riversdk.core.webveiew.view.DefaultWebContentView";
		}
		LogHelper.d(TAG, "init contentViewClassPath = " + contentViewClassPath);

		// The target class needs a constructor taking exactly (Activity, DataBundle), in that
		// order.
		Class<?>[] paramTypes = { Activity.class, DataBundle.class };
		DataBundle dataBundle = new DataBundle();
		// All extras are copied, so keys such as URL or WEBVIEW_PATH reach the content view
		// through the DataBundle. Only CONTENT_VIEW_PATH is read in this class.
		dataBundle.putBundle(getIntent().getExtras());
		Object[] paramValues = { this, dataBundle };
		iContentView = (IContentView) ReflectUtil.getObject(contentViewClassPath, paramTypes, paramValues);
	}

	@Override
	protected void onStart() {
		LogHelper.d(TAG, "onStart");
		super.onStart();
		if (iContentView != null) {
			iContentView.onStart(this);
		}
	}

	@Override
	protected void onPause() {
		LogHelper.d(TAG, "onPause");
		super.onPause();
		if (iContentView != null) {
			iContentView.onPause(this);
		}
	}

	@Override
	protected void onStop() {
		LogHelper.d(TAG, "onStop");
		super.onStop();
		if (iContentView != null) {
			iContentView.onStop(this);
		}
	}

	@Override
	protected void onResume() {
		LogHelper.d(TAG, "onResume");
		super.onResume();
		if (iContentView != null) {
			iContentView.onResume(this);
		}
	}

	@Override
	protected void onRestart() {
		LogHelper.d(TAG, "onRestart");
		super.onRestart();
		if (iContentView != null) {
			iContentView.onRestart(this);
		}
	}

	@Override
	protected void onDestroy() {
		LogHelper.d(TAG, "onDestroy");
		super.onDestroy();
		// The dismiss callback fires before the content view's own onDestroy runs.
		dissmissCallback();

		if (iContentView != null) {
			iContentView.onDestroy(this);
		}
	}

	@Override
	public void onBackPressed() {
		LogHelper.d(TAG, "onBackPressed");
		// With a content view present, the back press is left entirely to it. The Activity
		// finishes only if the content view does so.
		if (iContentView != null) {
			iContentView.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogHelper.d(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		if (iContentView != null) {
			iContentView.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	/** 显示View的回调 */
	private void showCallback() {
		// Looks up the WEBVIEW callback at call time, so a callback registered or cleared later is
		// picked up. If none is registered, no notification is sent.
		BaseCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
		if (callback != null) {
			callback.onViewShow();
		}
	}

	/** 隐藏View，销毁的回调 */
	private void dissmissCallback() {
		BaseCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
		if (callback != null) {
			callback.onViewDismiss();
		}
	}

	protected IContentView getContentView() {
		return iContentView;
	}

}
