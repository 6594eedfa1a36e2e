package com.selranex.zombie;

/**
 * 发行渠道扩展接口: the C++ reaches it through {@link GameContext#getGamePublisherExt()}
 */
public interface IPublishChannelExt {
	void showFacebookLogin();

	void showFacebookBinding();

	void unbindFacebook();

	void showGooglePlayLogin();

	void showGooglePlayBinding();

	void unbindGooglePlay();

	void logout();

	boolean hasLoggedIn();

	void onRoleLoggedInSucceeded(String serverId, String uid, String uname);

	void onMainCityLevelChanged(int newLevel);

	void onRoleRegistered();

	void onPaymentRequest();

	void showCustomerServiceView();

	void showOnlineChatView();

	void trackStatsEvent37(String name, String key, String value);
}
