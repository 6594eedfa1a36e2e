// Stand-in for the AppsFlyer SDK (an ad-attribution service, not rebuilt): keeps what it is given, where a run can read it.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyer";
	private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

	/** one tracked in-app event */
	public static class Event {
		public final String name;
		public final Map<String, Object> values;

		Event(String name, Map<String, Object> values) {
			this.name = name;
			this.values = values;
		}
	}

	private final List<Event> events = new ArrayList<Event>();
	private final String appsFlyerUID = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();
	private String devKey;
	private String customerUserId;

	public static AppsFlyerLib getInstance() {
		return INSTANCE;
	}

	public void startTracking(Application application, String devKey) {
		this.devKey = devKey;
		Log.d(TAG, "startTracking devKey=" + devKey);
	}

	public void setCustomerUserId(String id) {
		customerUserId = id;
	}

	public void sendDeepLinkData(Activity activity) {
	}

	public void setCollectAndroidID(boolean collect) {
	}

	public void setCollectIMEI(boolean collect) {
	}

	public void enableUninstallTracking(String senderId) {
	}

	public void setDebugLog(boolean debug) {
	}

	public void setLogLevel(AFLogger.LogLevel level) {
	}

	public String getAppsFlyerUID(Context context) {
		return appsFlyerUID;
	}

	public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.d(TAG, "trackEvent " + eventName + " " + eventValues);
		events.add(new Event(eventName, new HashMap<String, Object>(eventValues)));
	}

	/** what a run or test reads back */
	public String getDevKey() {
		return devKey;
	}

	public String getCustomerUserId() {
		return customerUserId;
	}

	public synchronized List<Event> getEvents() {
		return new ArrayList<Event>(events);
	}
}
