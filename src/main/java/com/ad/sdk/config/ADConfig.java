package com.ad.sdk.config;

public class ADConfig {
	//AppsFlyer相关配置参数
	private boolean mAppsFlyerEnable;
	private String mAppsFlyerDevKey;
	private String mAppsFlyerFcmId;
	
	//AdWords相关配置参数
	private boolean mAdWordsEnable;
	private String mAdWordsAppId;
	private String mAdWordsFirstOpenLabel;
	private String mAdWordsFirstOpenValue;
	
	public void setAppsFlyer(boolean enable, String devKey){
		mAppsFlyerEnable = enable;
		if(enable){
			mAppsFlyerDevKey = devKey;
		}
	}

	public void setAppsFlyer(boolean enable, String devKey, String senderId){
		mAppsFlyerEnable = enable;
		if(enable){
			mAppsFlyerDevKey = devKey;
			mAppsFlyerFcmId = senderId;
		}
	}
	
	public void setAdWords(boolean enable, String appId, String firstOpenLabel, String firstOpenValue){
		mAdWordsEnable = enable;
		if(enable){
			mAdWordsAppId = appId;
			mAdWordsFirstOpenLabel = firstOpenLabel;
			mAdWordsFirstOpenValue = firstOpenValue;
		}
	}
	
	public boolean isAppsFlyerEnable(){
		return mAppsFlyerEnable;
	}
	
	public String getAppsFlyerDevKey() {
		return mAppsFlyerDevKey;
	}
	
	public String getAppsFlyerFcmId() {
		return mAppsFlyerFcmId;
	}
	
	public void setmAppsFlyerFcmId(String appsFlyerFcmId) {
		mAppsFlyerFcmId = appsFlyerFcmId;
	}
	
	public boolean isAdWordsEnable(){
		return mAdWordsEnable;
	}

	public String getAdWordsAppId() {
		return mAdWordsAppId;
	}

	public String getAdWordsFirstOpenLabel() {
		return mAdWordsFirstOpenLabel;
	}

	public String getAdWordsFirstOpenValue() {
		return mAdWordsFirstOpenValue;
	}

}
