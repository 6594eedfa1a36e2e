// Stand-in for the screens of Facebook's share dialog, Messenger's share screen and Facebook's game request dialog:
// the screen waits for the user, whom a test or run plays: post() shares the link (a post id comes back), send(names)
// sends the game request (to the friends the game chose, or else to the friends of these names), cancel() backs out.
// The result goes back to the activity that opened the screen. Facebook's side keeps the posts and the requests.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.FacebookLoginScreen;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookDialogScreen extends Activity {
	private static final String TAG = "FacebookDialogScreen";
	static final String EXTRA_KIND = "kind";
	static final String EXTRA_LINK = "link";
	static final String EXTRA_TITLE = "title";
	static final String EXTRA_MESSAGE = "message";
	static final String EXTRA_TO = "to";
	static final String EXTRA_POST_ID = "postId";
	static final String EXTRA_REQUEST_ID = "request";
	static final String SHARE = "Facebook share dialog";
	static final String MESSENGER = "Messenger";
	static final String GAME_REQUEST = "Facebook game request dialog";

	private static FacebookDialogScreen showing;
	private static int count = 0;
	/** post id -> the link posted */
	private static final Map<String, String> posts = new HashMap<String, String>();
	/** game request id -> its recipients' user ids */
	private static final Map<String, List<String>> requests = new HashMap<String, List<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showing = this;
		Intent intent = getIntent();
		Log.i(TAG, intent.getStringExtra(EXTRA_KIND) + ": shows " + (GAME_REQUEST.equals(intent.getStringExtra(EXTRA_KIND))
				? "\"" + intent.getStringExtra(EXTRA_TITLE) + "\" \"" + intent.getStringExtra(EXTRA_MESSAGE) + "\" to "
						+ (intent.getStringExtra(EXTRA_TO) == null ? "the friends the user picks" : intent.getStringExtra(EXTRA_TO))
				: intent.getStringExtra(EXTRA_LINK) + " \"" + intent.getStringExtra(EXTRA_TITLE) + "\""));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (showing == this) {
			showing = null;
		}
	}

	/** test/run: the user shares the link shown (posts it on Facebook, or sends it in Messenger); returns the post id */
	public static String post() {
		FacebookDialogScreen screen = showingScreen();
		AccessToken token = AccessToken.getCurrentAccessToken();
		String postId;
		synchronized (FacebookDialogScreen.class) {
			postId = (token == null ? "0" : token.getUserId()) + "_" + (++count);
			posts.put(postId, screen.getIntent().getStringExtra(EXTRA_LINK));
		}
		Log.i(TAG, screen.getIntent().getStringExtra(EXTRA_KIND) + ": posted " + postId);
		screen.setResult(RESULT_OK, new Intent().putExtra(EXTRA_POST_ID, postId));
		screen.finish();
		return postId;
	}

	/**
	 * test/run: the user sends the game request, to the friends the game chose (ids or invite tokens) or, when it chose
	 * none, to the accounts of these (comma-separated) names; returns the request id
	 */
	public static String send(String names) {
		FacebookDialogScreen screen = showingScreen();
		String to = screen.getIntent().getStringExtra(EXTRA_TO);
		boolean picked = to == null || to.isEmpty();
		if (picked && names.trim().isEmpty()) {
			throw new IllegalStateException("the game chose no friends: the user picks some (send(\"Bob,Carol\"))");
		}
		ArrayList<String> recipients = new ArrayList<String>();
		for (String recipient : (picked ? names : to).split(",")) {
			recipient = recipient.trim();
			String invitee = FacebookLoginScreen.invitee(recipient);
			recipients.add(picked ? FacebookLoginScreen.userId(recipient) : invitee != null ? invitee : recipient);
		}
		String requestId;
		synchronized (FacebookDialogScreen.class) {
			requestId = String.valueOf(1000000000L + ++count);
			requests.put(requestId, recipients);
		}
		Log.i(TAG, GAME_REQUEST + ": request " + requestId + " sent to " + recipients);
		screen.setResult(RESULT_OK, new Intent().putExtra(EXTRA_REQUEST_ID, requestId).putStringArrayListExtra(EXTRA_TO, recipients));
		screen.finish();
		return requestId;
	}

	/** test/run: the user backs out of the dialog */
	public static void cancel() {
		FacebookDialogScreen screen = showingScreen();
		Log.i(TAG, screen.getIntent().getStringExtra(EXTRA_KIND) + ": cancelled");
		screen.setResult(RESULT_CANCELED);
		screen.finish();
	}

	/** Facebook's side: the link a post shared, or null */
	public static synchronized String postedLink(String postId) {
		return posts.get(postId);
	}

	/** Facebook's side: the recipients of a game request, or null */
	public static synchronized List<String> requestRecipients(String requestId) {
		return requests.get(requestId);
	}

	// the share dialog and Messenger: opens the screen for the link (other content: for what it is)
	static void show(Activity activity, String kind, int requestCode, Object content) {
		Intent intent = new Intent(activity, FacebookDialogScreen.class);
		intent.putExtra(EXTRA_KIND, kind);
		if (content instanceof ShareLinkContent) {
			ShareLinkContent link = (ShareLinkContent) content;
			intent.putExtra(EXTRA_LINK, link.getContentUrl() == null ? null : link.getContentUrl().toString());
			intent.putExtra(EXTRA_TITLE, link.getContentTitle());
		} else {
			intent.putExtra(EXTRA_TITLE, content.getClass().getSimpleName());
		}
		activity.startActivityForResult(intent, requestCode);
	}

	// the share dialog and Messenger: the screen's result, handed on by the app's CallbackManager
	static void registerSharer(CallbackManager callbackManager, int requestCode, final FacebookCallback<Sharer.Result> callback) {
		callbackManager.registerCallback(requestCode, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == RESULT_OK && data != null) {
					callback.onSuccess(new Sharer.Result(data.getStringExtra(EXTRA_POST_ID)));
				} else {
					callback.onCancel();
				}
			}
		});
	}

	private static FacebookDialogScreen showingScreen() {
		if (showing == null || showing.isFinishing()) {
			throw new IllegalStateException("no Facebook dialog is showing");
		}
		return showing;
	}
}
