// Stand-in for the Google sign-in screen (Play services' account picker) and for Google's accounts: the screen waits
// for the user, whom a test or run plays: signIn(email) signs in with that Google account, cancel() backs out. The
// result goes back to the activity that opened the screen; Google's side exchanges the server auth code it issued.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleSignInScreen extends Activity {
	private static final String TAG = "GoogleSignInScreen";
	private static final String EXTRA_STATUS = "status";
	private static final String EXTRA_ID = "id";
	private static final String EXTRA_EMAIL = "email";
	private static final String EXTRA_AUTH_CODE = "serverAuthCode";
	private static final String EXTRA_ID_TOKEN = "idToken";

	private static GoogleSignInScreen showing;
	/** email -> Google account id */
	private static final Map<String, String> accountIds = new HashMap<String, String>();
	/** server auth code -> the account it was issued for */
	private static final Map<String, GoogleSignInAccount> authCodes = new HashMap<String, GoogleSignInAccount>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showing = this;
		Log.i(TAG, "Google sign-in screen: choose an account");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (showing == this) {
			showing = null;
		}
	}

	/** test/run: the user signs in with this Google account; returns its Google account id */
	public static String signIn(String email) {
		GoogleSignInScreen screen = showingScreen();
		GoogleSignInAccount account;
		synchronized (GoogleSignInScreen.class) {
			String id = accountIds.get(email);
			if (id == null) {
				id = String.valueOf(110000000000000000L + accountIds.size() + 1);
				accountIds.put(email, id);
			}
			account = new GoogleSignInAccount(id, email, "4/" + UUID.randomUUID().toString().replace("-", ""),
					"eyJ." + UUID.randomUUID().toString().replace("-", ""));
			authCodes.put(account.getServerAuthCode(), account);
		}
		Log.i(TAG, "Google sign-in screen: " + email + " (" + account.getId() + ") signs in");
		Intent data = new Intent();
		data.putExtra(EXTRA_STATUS, CommonStatusCodes.SUCCESS);
		data.putExtra(EXTRA_ID, account.getId());
		data.putExtra(EXTRA_EMAIL, email);
		data.putExtra(EXTRA_AUTH_CODE, account.getServerAuthCode());
		data.putExtra(EXTRA_ID_TOKEN, account.getIdToken());
		screen.setResult(RESULT_OK, data);
		screen.finish();
		return account.getId();
	}

	/** test/run: the user backs out of the Google sign-in screen */
	public static void cancel() {
		GoogleSignInScreen screen = showingScreen();
		Log.i(TAG, "Google sign-in screen: cancelled");
		screen.setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, CommonStatusCodes.CANCELED));
		screen.finish();
	}

	/** Google's side (the publisher's server exchanging a code): the account a server auth code was issued for, or null */
	public static synchronized GoogleSignInAccount exchange(String serverAuthCode) {
		return authCodes.get(serverAuthCode);
	}

	/** the answer in the result the screen gave */
	public static GoogleSignInResult resultOf(Intent data) {
		int statusCode = data.getIntExtra(EXTRA_STATUS, CommonStatusCodes.CANCELED);
		if (statusCode != CommonStatusCodes.SUCCESS) {
			return new GoogleSignInResult(null, new Status(statusCode, null));
		}
		GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_EMAIL),
				data.getStringExtra(EXTRA_AUTH_CODE), data.getStringExtra(EXTRA_ID_TOKEN));
		return new GoogleSignInResult(account, new Status(CommonStatusCodes.SUCCESS, null));
	}

	private static GoogleSignInScreen showingScreen() {
		if (showing == null || showing.isFinishing()) {
			throw new IllegalStateException("no Google sign-in screen is showing");
		}
		return showing;
	}
}
