// Stand-in for the Facebook SDK's login manager: opens the Facebook login screen (FacebookLoginScreen) for the
// permissions asked; the screen's result, handed on by the app's CallbackManager, becomes the current access token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class LoginManager {
	static final int REQUEST_CODE = 0xFB01;
	private static final long TOKEN_LIFETIME_MS = TimeUnit.DAYS.toMillis(60);

	private static LoginManager instance;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/** the stand-in has one login screen for every behaviour */
	public void setLoginBehavior(LoginBehavior loginBehavior) {
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK && data != null) {
					AccessToken accessToken = new AccessToken(data.getStringExtra(FacebookLoginScreen.EXTRA_TOKEN),
							data.getStringExtra(FacebookLoginScreen.EXTRA_USER_ID),
							new HashSet<String>(data.getStringArrayListExtra(FacebookLoginScreen.EXTRA_PERMISSIONS)),
							new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
					AccessToken.setCurrentAccessToken(accessToken);
					callback.onSuccess(new LoginResult(accessToken));
				} else {
					callback.onCancel();
				}
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		if (!FacebookSdk.isInitialized()) {
			throw new FacebookException("Facebook login asked for before FacebookSdk was initialised");
		}
		Intent intent = new Intent(activity, FacebookLoginScreen.class);
		intent.putStringArrayListExtra(FacebookLoginScreen.EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
