package com.ad.sdk.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ad.sdk.util.DeviceUUIDFactory;
import com.appsflyer.AppsFlyerLib;

public class AppsFlyerManager {
	
	private static final String TAG = "AppsFlyerManager";

	private String mDevKey;
	private String fcmClientId = null;
	
	public AppsFlyerManager(String devKey, String fcmId) {
		mDevKey = devKey;
		fcmClientId = fcmId;
	}
	
	/**
	 * 初始化AppsFlyer
	 * @param activity
	 */
	public void onCreate(Activity activity) {
		AppsFlyerLib.getInstance().startTracking(activity.getApplication(), mDevKey);
		String distinctId = new DeviceUUIDFactory(activity).getDeviceUUID().toString();
		Log.i(TAG, distinctId);
		AppsFlyerLib.getInstance().setCustomerUserId(distinctId);
		AppsFlyerLib.getInstance().sendDeepLinkData(activity);
		AppsFlyerLib.getInstance().setCollectAndroidID(true);
		AppsFlyerLib.getInstance().setCollectIMEI(false);
		if(fcmClientId != null&& !"".equals(fcmClientId)){
			AppsFlyerLib.getInstance().enableUninstallTracking(fcmClientId);
		}
		
		
	}

	/**
	 * 获取AppsFlyer ID
	 * @param context
	 * @return
	 */
	public String getAppsFlyerUniqueId(Context context) {
		return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
	}
	
}
