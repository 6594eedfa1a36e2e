// Stand-in for Google Play services' sign-in result.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
	private final GoogleSignInAccount signInAccount;
	private final Status status;

	GoogleSignInResult(GoogleSignInAccount signInAccount, Status status) {
		this.signInAccount = signInAccount;
		this.status = status;
	}

	public boolean isSuccess() {
		return status.isSuccess();
	}

	public Status getStatus() {
		return status;
	}

	public GoogleSignInAccount getSignInAccount() {
		return signInAccount;
	}
}
