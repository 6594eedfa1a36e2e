package com.selranex.zombie;

/**
 * 发行渠道接口: the C++ reaches it through {@link GameContext#getGamePublisher()}
 */
public interface IPublishChannel {
	String getPublishChannel();

	void doPlatformLoading();

	boolean needPlatformLogin();

	void doPlatformLogin();

	boolean needPlatformQuit();

	void doPlatformQuit();

	void doPlatformChangeAccount();

	void pay(String uid, String productId, String productName, String gameOrderId, float price);
}
