/*
 * Adds a contact-service action to the order-recovery callbacks.
 */
package com.lanrato.riversdk.core.resupply.callback;

public interface OnContactServiceAction<T> extends ResupplyCallback{

    /**
     * 联系客服后续动作
     */
    void onContactService();
}
