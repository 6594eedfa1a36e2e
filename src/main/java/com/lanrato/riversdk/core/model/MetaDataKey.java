/*
 * Key names, all prefixed "RiverSDK.", for entries in the SDK metadata bundle; RequestEntity reads
 * PUBLISH_PLATFORM and SDK_VERSION through SDKInformation.getMetaDataBundle.
 */
package com.lanrato.riversdk.core.model;

/**
 * Final and holding only constants, so it serves purely as a namespace.
 */
public final class MetaDataKey {
	// 发行平台号
	public static final String PUBLISH_PLATFORM = "RiverSDK.PublishPlatform";
	//SDK的版本
	public static final String SDK_VERSION = "RiverSDK.Version";
	//是否显示横向屏幕
	public static final String IS_LANDSCAPE = "RiverSDK.IsLandscape";
	//是否开启 Debug 模式
	public static final String DEBUG_MODE = "RiverSDK.DebugMode";
	//关闭按钮状态
	public static final String CLOSEBTN_STATUS_LABEL = "RiverSDK.LoginClose";
	//是否显示浮标
	public static final String SHOW_FLOAT_VIEW = "RiverSDK.ShowFloatView";
	//product id - pid
	public static final String PID  = "RiverSDK.Pid";
	//商店
	public static final String STORE = "RiverSDK.Store";
	//海外SDK是否显示Logo
	public static final String HIDE_SDKLOGO = "RiverSDK.HideSDKLogo";

	public static final String DEEPLINK = "RiverSDK.DeepLink";
}
