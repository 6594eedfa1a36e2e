// Stand-in for the game's C++ library under Robolectric: the natives of com.selranex.zombie.Native,
// each recorded in GameEngine; the getters answer GameEngine's values.
package standin;

import com.selranex.zombie.Native;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Native.class)
public class ShadowNative {
	@Implementation
	protected static String nativeGetNickname() {
		GameEngine.record("nativeGetNickname");
		return GameEngine.nickname();
	}

	@Implementation
	protected static int nativeGetLevel() {
		GameEngine.record("nativeGetLevel");
		return GameEngine.level();
	}

	@Implementation
	protected static int nativeGetServerId() {
		GameEngine.record("nativeGetServerId");
		return GameEngine.serverId();
	}

	@Implementation
	protected static void logOut() {
		GameEngine.record("logOut");
	}

	@Implementation
	protected static void nativeSendHeadImgUrl(String url) {
		GameEngine.record("nativeSendHeadImgUrl", url);
	}

	@Implementation
	protected static void nativeSetPlatformTokenAndUidAndTimestamp(String token, String uid, String timestamp) {
		GameEngine.record("nativeSetPlatformTokenAndUidAndTimestamp", token, uid, timestamp);
	}

	@Implementation
	protected static void nativeBindingFacebookAccount(String uid, String name) {
		GameEngine.record("nativeBindingFacebookAccount", uid, name);
	}

	@Implementation
	protected static void nativeBindingGooglePlayAccount(String uid, String name) {
		GameEngine.record("nativeBindingGooglePlayAccount", uid, name);
	}

	@Implementation
	protected static void nativePostNotification(String msgType) {
		GameEngine.record("nativePostNotification", msgType);
	}

	@Implementation
	protected static void nativePostNotificationArgs(String msgType, String argsJsonStr) {
		GameEngine.record("nativePostNotificationArgs", msgType, argsJsonStr);
	}

	@Implementation
	protected static void nativePurgeCachedData() {
		GameEngine.record("nativePurgeCachedData");
	}
}
