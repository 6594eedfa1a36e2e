// Stand-in for Google Play services' call status.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public class Status {
	private final int statusCode;
	private final String statusMessage;

	public Status(int statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public boolean isSuccess() {
		return statusCode == CommonStatusCodes.SUCCESS;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	/** no resolution: the stand-in's failures need none */
	public PendingIntent getResolution() {
		return null;
	}

	public Status getStatus() {
		return this;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + CommonStatusCodes.getStatusCodeString(statusCode) + ", statusMessage=" + statusMessage + "}";
	}
}
