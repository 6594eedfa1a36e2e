/*
 * Keys for the result maps that BillingApi hands to callers: HASCONSUME picks between the
 * PURCHASE_LIST and SKUDETAIL entries, and CONSUME_FAIL_MAP and CONSUME_SUCCESS_LIST split a batch
 * consume result.
 */
package com.lanrato.riversdk.functions.googleplay;

public class GooglePlayCallbackKey {
    public static final String MSG = "msg";
    public static final String STATUS_CODE = "code";
    public static final String HASCONSUME = "hasConsume";
    public static final String SKUDETAIL = "skuDetail";
    public static final String PURCHASE = "purchase";
    public static final String PURCHASE_LIST = "purchase_list";
    public static final String GOOGLE_IDTOKEN = "idToken";
    public static final String GOOGLE_AUTH_CODE = "authCode";

    public static final String CONSUME_FAIL_MAP = "consume_fail_map";
    public static final String CONSUME_SUCCESS_LIST = "consume_succ_list";
}
