// Stand-in for the Facebook SDK's shared photo (compile-level for now).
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
