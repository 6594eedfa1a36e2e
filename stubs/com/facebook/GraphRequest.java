// Stand-in for the Facebook SDK's Graph API request: answers "me" (id, name, picture) for the account the access
// token was issued to (see login.FacebookLoginScreen), and, with the user_friends permission, "me/friends" (friends
// who play the game) and "me/invitable_friends" (friends who don't, by invite token); other paths answer an error.
// Profile pictures are at fbcdn.example (served by standin.SocialService). Answers on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.FacebookLoginScreen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	static final String GRAPH_URL = "https://graph.facebook.example/";
	/** where Facebook's profile pictures are: PICTURE_URL + user id + ".png" */
	static final String PICTURE_URL = "https://fbcdn.example/picture/";

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private final Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		this.callback = callback;
	}

	public void executeAsync() {
		final GraphResponse response = execute();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(response);
			}
		});
	}

	private GraphResponse execute() {
		String[] account = accessToken == null ? null : FacebookLoginScreen.account(accessToken.getToken());
		if (account == null) {
			return new GraphResponse(graphPath, 400, null, new FacebookRequestError(190, "Invalid OAuth access token."));
		}
		boolean inGame = graphPath.equals("me/friends");
		if (!graphPath.equals("me") && !inGame && !graphPath.equals("me/invitable_friends")) {
			return new GraphResponse(graphPath, 400, null, new FacebookRequestError(100, "Unsupported get request: " + graphPath));
		}
		try {
			if (graphPath.equals("me")) {
				return new GraphResponse(graphPath, 200, user(account[0], account[0]), null);
			}
			if (!accessToken.getPermissions().contains("user_friends")) {
				return new GraphResponse(graphPath, 403, null, new FacebookRequestError(200, "Requires the user_friends permission"));
			}
			JSONArray data = new JSONArray();
			for (String friendId : FacebookLoginScreen.friends(account[0], inGame)) {
				data.put(user(friendId, inGame ? friendId : FacebookLoginScreen.inviteToken(friendId)));
			}
			return new GraphResponse(graphPath, 200, new JSONObject().put("data", data), null);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// a user as the Graph API shows it: id (or invite token), name, picture
	private static JSONObject user(String userId, String id) throws JSONException {
		JSONObject user = new JSONObject();
		user.put("id", id);
		user.put("name", FacebookLoginScreen.name(userId));
		user.put("picture", new JSONObject().put("data", new JSONObject().put("url", PICTURE_URL + userId + ".png")));
		return user;
	}
}
