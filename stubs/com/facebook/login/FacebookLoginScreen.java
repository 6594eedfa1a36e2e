// Stand-in for the Facebook login screen (the Facebook app's or its web dialog) and for Facebook's accounts: the
// screen waits for the user, whom a test or run plays: signIn(name) signs in with the Facebook account of that name
// and grants the permissions asked, cancel() backs out. The result goes back to the activity that opened the screen.
// Facebook's side keeps the accounts, their friendships (befriend) and which of them play the game (signed in to its
// app here, or elsewhere: playsGame).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FacebookLoginScreen extends Activity {
	private static final String TAG = "FacebookLoginScreen";
	static final String EXTRA_PERMISSIONS = "permissions";
	static final String EXTRA_TOKEN = "access_token";
	static final String EXTRA_USER_ID = "user_id";

	private static FacebookLoginScreen showing;
	/** account name -> Facebook user id, and back */
	private static final Map<String, String> userIds = new HashMap<String, String>();
	private static final Map<String, String> names = new HashMap<String, String>();
	/** access token -> {Facebook user id, account name} */
	private static final Map<String, String[]> tokens = new HashMap<String, String[]>();
	/** Facebook user id -> its friends' user ids */
	private static final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
	/** the user ids that have logged in to the game's Facebook app */
	private static final Set<String> appUsers = new HashSet<String>();
	/** invite token (for a friend who does not play the game yet) -> user id */
	private static final Map<String, String> inviteTokens = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showing = this;
		Log.i(TAG, "Facebook login screen: asks " + getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (showing == this) {
			showing = null;
		}
	}

	/** test/run: the user signs in with the Facebook account of this name; returns its Facebook user id */
	public static String signIn(String name) {
		FacebookLoginScreen screen = showingScreen();
		String userId;
		String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
		synchronized (FacebookLoginScreen.class) {
			userId = userId(name);
			tokens.put(token, new String[] {userId, name});
			appUsers.add(userId);
		}
		Log.i(TAG, "Facebook login screen: " + name + " (" + userId + ") signs in");
		Intent data = new Intent();
		data.putExtra(EXTRA_TOKEN, token);
		data.putExtra(EXTRA_USER_ID, userId);
		data.putStringArrayListExtra(EXTRA_PERMISSIONS, screen.getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
		screen.setResult(RESULT_OK, data);
		screen.finish();
		return userId;
	}

	/** test/run: the user backs out of the Facebook login screen */
	public static void cancel() {
		FacebookLoginScreen screen = showingScreen();
		Log.i(TAG, "Facebook login screen: cancelled");
		screen.setResult(RESULT_CANCELED);
		screen.finish();
	}

	/** test/run: the account of this name and those of the (comma-separated) names are friends on Facebook */
	public static synchronized void befriend(String name, String friendNames) {
		String userId = userId(name);
		for (String friendName : friendNames.split(",")) {
			String friendId = userId(friendName.trim());
			friendsOf(userId).add(friendId);
			friendsOf(friendId).add(userId);
		}
	}

	/** test/run: the account of this name logs in to the game's Facebook app (it plays the game, on another device) */
	public static synchronized void playsGame(String name) {
		appUsers.add(userId(name));
	}

	/** test/run: Facebook forgets its accounts, tokens and friendships */
	public static synchronized void reset() {
		userIds.clear();
		names.clear();
		tokens.clear();
		friends.clear();
		appUsers.clear();
		inviteTokens.clear();
	}

	/** Facebook's side (the Graph API, the publisher's server checking a token): {user id, name} of a token, or null */
	public static synchronized String[] account(String accessToken) {
		return tokens.get(accessToken);
	}

	/** Facebook's side: the user id of an account name (a new account for a new name) */
	public static synchronized String userId(String name) {
		String userId = userIds.get(name);
		if (userId == null) {
			userId = String.valueOf(100000000000000L + userIds.size() + 1);
			userIds.put(name, userId);
			names.put(userId, name);
		}
		return userId;
	}

	/** Facebook's side: the name of a user id, or null */
	public static synchronized String name(String userId) {
		return names.get(userId);
	}

	/** Facebook's side: the user ids of a user's friends who play the game (inGame) or who do not */
	public static synchronized List<String> friends(String userId, boolean inGame) {
		List<String> result = new ArrayList<String>();
		for (String friendId : friendsOf(userId)) {
			if (appUsers.contains(friendId) == inGame) {
				result.add(friendId);
			}
		}
		return result;
	}

	/** Facebook's side: the invite token of a user (what the game gets instead of the id of a friend not playing) */
	public static synchronized String inviteToken(String userId) {
		for (Map.Entry<String, String> entry : inviteTokens.entrySet()) {
			if (entry.getValue().equals(userId)) {
				return entry.getKey();
			}
		}
		String token = "AVk" + UUID.randomUUID().toString().replace("-", "");
		inviteTokens.put(token, userId);
		return token;
	}

	/** Facebook's side: the user id an invite token stands for, or null */
	public static synchronized String invitee(String inviteToken) {
		return inviteTokens.get(inviteToken);
	}

	private static Set<String> friendsOf(String userId) {
		Set<String> set = friends.get(userId);
		if (set == null) {
			set = new LinkedHashSet<String>();
			friends.put(userId, set);
		}
		return set;
	}

	private static FacebookLoginScreen showingScreen() {
		if (showing == null || showing.isFinishing()) {
			throw new IllegalStateException("no Facebook login screen is showing");
		}
		return showing;
	}
}
