// Stand-in for Google Play services' sign-in options (the stand-in's screen asks the same for every app).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

	public static class Builder {
		public Builder(GoogleSignInOptions options) {
		}

		public Builder requestServerAuthCode(String serverClientId) {
			return this;
		}

		public Builder requestIdToken(String serverClientId) {
			return this;
		}

		public Builder requestScopes(Scope scope) {
			return this;
		}

		public Builder requestEmail() {
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions();
		}
	}
}
