// Stand-in for the Facebook SDK's Messenger dialog: shows a link on Messenger's share screen (FacebookDialogScreen,
// played by a test or run) when the Messenger app is installed on the device.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

public class MessageDialog {
	static final int REQUEST_CODE = 0xFB03;
	static final String MESSENGER_PACKAGE = "com.facebook.orca";

	private final Activity activity;

	public MessageDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow(Class<?> contentType) {
		return ShareDialog.installed(MESSENGER_PACKAGE);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		FacebookDialogScreen.registerSharer(callbackManager, REQUEST_CODE, callback);
	}

	public void show(Object content) {
		FacebookDialogScreen.show(activity, FacebookDialogScreen.MESSENGER, REQUEST_CODE, content);
	}
}
