package com.ad.sdk.adwords;

import android.app.Activity;
import android.content.Intent;

public class AdWordsManager {
	
	private String mAppId;
	private String mFirstOpenLabel;
	private String mFirstOpenValue;
		
	public AdWordsManager(String appId, String firstOpenLabel, String firstOpenValue) {
		mAppId = appId;
		mFirstOpenLabel = firstOpenLabel;
		mFirstOpenValue = firstOpenValue;
	}
	
	public void onCreate(Activity activity, Intent intent) {
		
	}

}
