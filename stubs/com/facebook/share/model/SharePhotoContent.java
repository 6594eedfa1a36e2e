// Stand-in for the Facebook SDK's photo share content: keeps nothing (the share screen's stand-in, FacebookDialogScreen,
// shows a photo share by its type).
package com.facebook.share.model;

public class SharePhotoContent {
	public static class Builder {
		public Builder addPhoto(SharePhoto photo) {
			return this;
		}

		public SharePhotoContent build() {
			return new SharePhotoContent();
		}
	}
}
