// Stand-in for the AppsFlyer SDK: in-app event names.
package com.appsflyer;

public class AFInAppEventType {
	public static final String LEVEL_ACHIEVED = "af_level_achieved";
}
