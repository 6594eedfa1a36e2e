package com.ad.sdk.config;

public class Constant {
	
	public final static String SETTINGS_FILE = "atlassdk_setting_file";
	
}
