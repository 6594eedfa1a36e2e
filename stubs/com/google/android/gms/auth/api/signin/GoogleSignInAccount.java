// Stand-in for Google Play services' signed-in Google account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	private final String id;
	private final String email;
	private final String serverAuthCode;
	private final String idToken;

	GoogleSignInAccount(String id, String email, String serverAuthCode, String idToken) {
		this.id = id;
		this.email = email;
		this.serverAuthCode = serverAuthCode;
		this.idToken = idToken;
	}

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getServerAuthCode() {
		return serverAuthCode;
	}

	public String getIdToken() {
		return idToken;
	}

	@Override
	public String toString() {
		return "GoogleSignInAccount{" + email + "}";
	}
}
