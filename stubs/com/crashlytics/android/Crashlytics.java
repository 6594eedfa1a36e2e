// Stand-in for Crashlytics (crash reporting, not rebuilt): holds the user identity it is given.
package com.crashlytics.android;

public class Crashlytics {
	private static String userIdentifier;
	private static String userName;

	public static void setUserIdentifier(String identifier) {
		userIdentifier = identifier;
	}

	public static void setUserName(String name) {
		userName = name;
	}

	public static String getUserIdentifier() {
		return userIdentifier;
	}

	public static String getUserName() {
		return userName;
	}
}
