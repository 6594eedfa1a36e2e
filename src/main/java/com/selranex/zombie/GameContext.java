package com.selranex.zombie;

/**
 * 游戏全局上下文: the game activity, the publisher objects the C++ calls, and the native library state
 */
public class GameContext {
	private static ZombieActivity gameActivity;
	private static IPublishChannel gamePublisher;
	private static IPublishChannelExt gamePublisherExt;
	private static boolean nativeLibraryReady = false;
	private static String notifyToken;

	public static ZombieActivity getGameActivity() {
		return gameActivity;
	}

	public static void setGameActivity(ZombieActivity activity) {
		gameActivity = activity;
	}

	public static IPublishChannel getGamePublisher() {
		return gamePublisher;
	}

	public static void setGamePublisher(IPublishChannel publisher) {
		gamePublisher = publisher;
	}

	public static IPublishChannelExt getGamePublisherExt() {
		return gamePublisherExt;
	}

	public static void setGamePublisherExt(IPublishChannelExt publisherExt) {
		gamePublisherExt = publisherExt;
	}

	public static boolean isNativeLibraryReady() {
		return nativeLibraryReady;
	}

	public static void setNativeLibraryReady(boolean ready) {
		nativeLibraryReady = ready;
	}

	public static String getNotifyToken() {
		return notifyToken;
	}

	public static void setNotifyToken(String token) {
		notifyToken = token;
	}
}
