// Stand-in for the Facebook SDK's entry point: remembers that the app initialised it, and the app's context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private static volatile boolean initialized = false;
	private static volatile Context applicationContext;

	public static boolean isInitialized() {
		return initialized;
	}

	public static void sdkInitialize(Context applicationContext) {
		FacebookSdk.applicationContext = applicationContext.getApplicationContext();
		initialized = true;
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}
}
