// Stand-in for the Facebook SDK's Graph API error.
package com.facebook;

public class FacebookRequestError {
	private final int errorCode;
	private final String errorMessage;

	public FacebookRequestError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError: errorCode: " + errorCode + ", errorMessage: " + errorMessage + "}";
	}
}
