/*
 * Declares entry points implemented in the native game library, covering account, UI, notification
 * and cache calls, plus two Java helpers that forward notifications to it. The helpers queue their
 * call on the game activity's GL thread, so GameContext must already hold that activity, which
 * ZombieActivity sets in onCreate.
 */
package com.selranex.zombie;

public class Native {
	public static native String nativeGetUID();
	public static native String nativeGetNickname();
	public static native int nativeGetLevel();
	public static native void nativeOnBackPressed();
	public static native int nativeGetServerId();
	public static native void nativeShowWaitInterface();
	public static native void nativeRemoveWaitInterface();
	public static native void nativeSetViewHeight(int gap, int padding);
	public static native void quitGame();
	public static native void showQuitGameDialog();
	public static native void logOut();
	
	public static native void nativeSendHeadImgUrl(String url);
	
	public static native void nativeSetPlatformTokenAndUid(String uid, String token);
	public static native void nativeSetPlatformTokenAndUidAndTimestamp(String token, String uid, String timestamp);
	
	public static native void nativeBindingFacebookAccount(String uid, String name);
	public static native void nativeBindingGooglePlayAccount(String uid, String name);
	
	public static native void nativePostNotification(String msgType);
	public static native void nativePostNotificationArgs(String msgType, String argsJsonStr);
	
	public static native void nativePurgeCachedData();
	
	/**
	 * Wraps the native call in a Runnable queued on the GL thread, so this can be called from any
	 * thread; msgType is final so the Runnable can capture it.
	 */
	public static void postNotification(final String msgType) {
		GameContext.getGameActivity().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Native.nativePostNotification(msgType);
			}
		});
	}
	
	public static void postNotification(final String msgType, final String argsJsonStr) {
		GameContext.getGameActivity().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Native.nativePostNotificationArgs(msgType, argsJsonStr);
			}
		});
	}
}
