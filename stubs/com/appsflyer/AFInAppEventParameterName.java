// Stand-in for the AppsFlyer SDK: in-app event parameter names.
package com.appsflyer;

public class AFInAppEventParameterName {
	public static final String LEVEL = "af_level";
}
