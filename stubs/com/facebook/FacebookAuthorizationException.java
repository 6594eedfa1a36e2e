// Stand-in for the Facebook SDK's exception for a login Facebook refused.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
	public FacebookAuthorizationException(String message) {
		super(message);
	}
}
