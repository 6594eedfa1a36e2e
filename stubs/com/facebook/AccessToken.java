// Stand-in for the Facebook SDK's access token: the token of the signed-in Facebook account, kept while the app runs.
package com.facebook;

import java.util.Date;
import java.util.Set;

public class AccessToken {
	private static AccessToken currentAccessToken;

	private final String token;
	private final String userId;
	private final Set<String> permissions;
	private final Date expires;

	public AccessToken(String token, String userId, Set<String> permissions, Date expires) {
		this.token = token;
		this.userId = userId;
		this.permissions = permissions;
		this.expires = expires;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	public Date getExpires() {
		return expires;
	}

	public boolean isExpired() {
		return new Date().after(expires);
	}
}
