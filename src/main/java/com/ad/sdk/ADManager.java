package com.ad.sdk;

import android.app.Activity;
import android.content.Context;

import com.ad.sdk.adwords.AdWordsManager;
import com.ad.sdk.appsflyer.AppsFlyerManager;
import com.ad.sdk.config.ADConfig;

public class ADManager {
	
	private static ADManager sAdManager = null;
	
	private ADConfig mAdConfig = null;
	
	private AppsFlyerManager mAppsFlyerManager = null;
	
	private AdWordsManager mAdWordsManager = null;

	public static ADManager getInstance() {
		return sAdManager;
	}
	
	public static void clear(){
		sAdManager = null;
	}
	
	/**
	 * 传入AD设置，实例化ADManager
	 * @param adConfig
	 */
	public static void init(ADConfig adConfig) {
		ADManager.sAdManager = new ADManager(adConfig);
	}

	private ADManager(ADConfig adConfig){
		mAdConfig = adConfig;
		if(mAdConfig.isAppsFlyerEnable()){
			mAppsFlyerManager = new AppsFlyerManager(mAdConfig.getAppsFlyerDevKey(), mAdConfig.getAppsFlyerFcmId());
		}
		if(mAdConfig.isAdWordsEnable()){
			mAdWordsManager = new AdWordsManager(mAdConfig.getAdWordsAppId(),
					mAdConfig.getAdWordsFirstOpenLabel(),
					mAdConfig.getAdWordsFirstOpenValue());
		}
		sAdManager = this;
	}
	

	public void onCreate(Activity activity) {
		if(mAdConfig.isAppsFlyerEnable()){
			mAppsFlyerManager.onCreate(activity);
		}
		if(mAdConfig.isAdWordsEnable()){
			mAdWordsManager.onCreate(activity, activity.getIntent());
		}
	}

	
	public void onStart(Activity activity) {
	}


	public void onResume(Activity activity) {
	}


	public void onPause(Activity activity) {
	}


	public void onStop(Activity activity) {
	}


	public void onDestroy(Activity activity) {
	}
	
	public boolean onBackPressed(){
		return false;
	}
	
	/**
	 * 获取AppsFlyer ID
	 * @param context
	 * @return
	 */
	public String getAppsFlyerUniqueId(Context context){
		return mAdConfig.isAppsFlyerEnable()?mAppsFlyerManager.getAppsFlyerUniqueId(context):null;
	}
	
}
