/*
 * Base implementation of IPublishChannel for subclasses to extend, overriding only the hooks their
 * channel needs. By default the action hooks and pay only write a debug log line, the need checks
 * return false, and getPublishChannel returns null.
 */
package com.selranex.zombie;

import android.util.Log;

public abstract class AbstractPublishChannel implements IPublishChannel {

    private static final String TAG = AbstractPublishChannel.class.getName();

    public AbstractPublishChannel() {

    }

    @Override
    public String getPublishChannel() {
        return null;
    }

    @Override
    public void doPlatformLoading() {
        Log.d(TAG, "doPlatformLoading");
    }

    @Override
    public boolean needPlatformLogin() {
        return false;
    }

    @Override
    public void doPlatformLogin() {
        Log.d(TAG, "doPlatformLogin");
    }

    @Override
    public boolean needPlatformQuit() {
        return false;
    }

    @Override
    public void doPlatformQuit() {
        Log.d(TAG, "doPlatformQuit");
    }

    @Override
    public void doPlatformChangeAccount() {
        Log.d(TAG, "doPlatformChangeAccount");
    }

    @Override
    public void pay(String uid, String productId, String productName, String gameOrderId, float price) {
        Log.d(
            TAG,
            String.format(
                "pay: uid=%s, productId=%s, productName=%s, gameOrderId=%s, price=%.2f",
                uid, productId, productName, gameOrderId, price
            )
        );
    }

    /**
     * Joins uid, the native server id, productId and the current time in milliseconds with
     * underscores, e.g. uid 42, server 7, product gem100 at 123456 ms gives 42_7_gem100_123456.
     */
    protected String generateGameOrderId(String uid, String productId) {
        return String.format("%s_%d_%s_%d", uid, Native.nativeGetServerId(), productId, System.currentTimeMillis());
    }

}
