// Stand-in for Google Play services' Auth entry: the Google sign-in API (its screen is signin.GoogleSignInScreen).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInScreen;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
	public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
	public static final SignInApi GoogleSignInApi = new SignInApi();

	public static class SignInApi {
		/** the sign-in screen, to be started for result */
		public Intent getSignInIntent(GoogleApiClient client) {
			return new Intent(client.getContext(), GoogleSignInScreen.class);
		}

		public PendingResult<Status> signOut(GoogleApiClient client) {
			return new PendingResult<Status>(new Status(CommonStatusCodes.SUCCESS, null));
		}

		/** the sign-in screen's answer, read from the result it gave */
		public GoogleSignInResult getSignInResultFromIntent(Intent data) {
			return GoogleSignInScreen.resultOf(data);
		}
	}
}
