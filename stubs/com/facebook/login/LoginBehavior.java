// Stand-in for the Facebook SDK's login behaviour (which screen the login uses).
package com.facebook.login;

public enum LoginBehavior {
	NATIVE_WITH_FALLBACK,
	WEB_VIEW_ONLY
}
