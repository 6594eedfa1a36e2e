/*
 * Integer codes for the kind of in-app product: one-time item (1) or subscription (2).
 */
package com.lanrato.riversdk.core.purchase.model;

public class PurchaseType {
    /**
     * 内购商品类型_应用内商品
     */
    public static final int ITEM_TYPE_APP = 1;

    /**
     * 内购商品类型_订阅商品
     */
    public static final int ITEM_TYPE_SUBS = 2;
}
