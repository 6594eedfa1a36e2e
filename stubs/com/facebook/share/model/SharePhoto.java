// Stand-in for the Facebook SDK's shared photo: keeps nothing (the share screen's stand-in, FacebookDialogScreen,
// shows a photo share by its type).
package com.facebook.share.model;

import android.net.Uri;

public class SharePhoto {
	public static class Builder {
		public Builder setImageUrl(Uri imageUrl) {
			return this;
		}

		public SharePhoto build() {
			return new SharePhoto();
		}
	}
}
