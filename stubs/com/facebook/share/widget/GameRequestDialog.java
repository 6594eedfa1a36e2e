// Stand-in for the Facebook SDK's game request dialog: shows the request on Facebook's game request screen
// (FacebookDialogScreen, played by a test or run); its result is the request id and the recipients' user ids.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {
	static final int REQUEST_CODE = 0xFB04;

	public static class Result {
		private final String requestId;
		private final List<String> requestRecipients;

		public Result(String requestId, List<String> requestRecipients) {
			this.requestId = requestId;
			this.requestRecipients = requestRecipients;
		}

		public String getRequestId() {
			return requestId;
		}

		public List<String> getRequestRecipients() {
			return requestRecipients;
		}
	}

	private final Activity activity;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK && data != null) {
					callback.onSuccess(new Result(data.getStringExtra(FacebookDialogScreen.EXTRA_REQUEST_ID),
							data.getStringArrayListExtra(FacebookDialogScreen.EXTRA_TO)));
				} else {
					callback.onCancel();
				}
			}
		});
	}

	public void show(GameRequestContent content) {
		Intent intent = new Intent(activity, FacebookDialogScreen.class);
		intent.putExtra(FacebookDialogScreen.EXTRA_KIND, FacebookDialogScreen.GAME_REQUEST);
		intent.putExtra(FacebookDialogScreen.EXTRA_TITLE, content.getTitle());
		intent.putExtra(FacebookDialogScreen.EXTRA_MESSAGE, content.getMessage());
		intent.putExtra(FacebookDialogScreen.EXTRA_TO, content.getTo());
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
