package com.lanrato.riversdk.functions.line;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * LINE 分享: 把文字和链接交给已安装的 LINE 应用; LINE 不回传分享结果, 交给 LINE 即算成功
 */
public class LineWrapper {
	private final static String TAG = LineWrapper.class.getSimpleName();
	public static final String LINE_PACKAGE = "jp.naver.line.android";
	public static final Integer NOT_INSTALL_APP = -2;
	private static volatile LineWrapper instance;

	private LineWrapper() {

	}

	public static LineWrapper getInstance() {
		if (instance == null) {
			synchronized (LineWrapper.class) {
				if (instance == null) {
					instance = new LineWrapper();
				}
			}
		}
		return instance;
	}

	public static interface LineCallback<T> {
		void onSuccess(T result);
		void onFailed(int errcode, String msg);
		void onCancel();
	}

	/**
	 * 分享文字和链接到LINE，未安装LINE时回调失败
	 */
	public void lineShare(Activity activity, String text, String url, LineCallback<Boolean> callback) {
		if (!isLineInstalled(activity)) {
			LogHelper.w(TAG, "lineShare LINE is not installed");
			callback.onFailed(NOT_INSTALL_APP, activity.getString(ResourceUtils.getStringId(activity, "r1_line_no_found")));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(LINE_PACKAGE);
		intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
		LogHelper.i(TAG, "lineShare text = " + text + " url = " + url);
		activity.startActivity(intent);
		callback.onSuccess(true);
	}

	private boolean isLineInstalled(Activity activity) {
		try {
			activity.getPackageManager().getPackageInfo(LINE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
