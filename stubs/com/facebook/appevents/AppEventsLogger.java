// Stand-in for the Facebook SDK's app events (analytics, not rebuilt): logs what it is given.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";
	public static void activateApp(Context context, String applicationId) {
		Log.d(TAG, "activateApp " + applicationId);
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
		Log.d(TAG, "logPurchase " + purchaseAmount + " " + currency);
	}
}
