// Stand-in for the Facebook SDK's share dialog: shows a link on Facebook's share screen (FacebookDialogScreen, played
// by a test or run); a photo needs the Facebook app installed on the device.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	static final int REQUEST_CODE = 0xFB02;
	static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	/** a link can always be shown (the web dialog); other content needs the Facebook app */
	public static boolean canShow(Class<?> contentType) {
		return contentType == ShareLinkContent.class || installed(FACEBOOK_PACKAGE);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		FacebookDialogScreen.registerSharer(callbackManager, REQUEST_CODE, callback);
	}

	public void show(Object content) {
		FacebookDialogScreen.show(activity, FacebookDialogScreen.SHARE, REQUEST_CODE, content);
	}

	static boolean installed(String packageName) {
		try {
			FacebookSdk.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
