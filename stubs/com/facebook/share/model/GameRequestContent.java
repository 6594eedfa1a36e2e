// Stand-in for the Facebook SDK's game request content: its recipients (user ids or invite tokens, comma-separated),
// title and message (a gift's action type and object id are not kept: nothing here sends gifts).
package com.facebook.share.model;

public class GameRequestContent {
	public enum ActionType {
		SEND
	}

	private final String to;
	private final String title;
	private final String message;

	private GameRequestContent(Builder builder) {
		to = builder.to;
		title = builder.title;
		message = builder.message;
	}

	public String getTo() {
		return to;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public static class Builder {
		private String to;
		private String title;
		private String message;

		public Builder setTo(String to) {
			this.to = to;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setActionType(ActionType actionType) {
			return this;
		}

		public Builder setObjectId(String objectId) {
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
