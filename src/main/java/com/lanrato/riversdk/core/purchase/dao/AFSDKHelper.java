package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Appsflyer事件上报
 */

public class AFSDKHelper {

    // 支付失败事件名称
    public static final String PURCHASE_EVENT_NAME = "custom_purchase_failed";

    // 登录失败事件名称
    public static final String LOGIN_EVENT_NAME = "custom_login_failed";

    /**
     * 支付失败上报
     *
     * @param context    上下文
     * @param eventKey   事件键
     * @param eventValue 事件值
     */
    public static void reportPurchaseErrorInfo(Context context, String eventKey, Object eventValue) {
        // Each report carries exactly one key/value pair under the fixed purchase-failure event
        // name. Two reports with the same key are sent as separate events.
        Map<String, Object> event = new HashMap<>();
        event.put(eventKey, eventValue);
        AppsFlyerLib.getInstance().trackEvent(context, PURCHASE_EVENT_NAME, event);
    }

    /**
     * 登录失败上报
     *
     * @param context    上下文
     * @param eventKey   事件键
     * @param eventValue 事件值
     */
    public static void reportLoginErrorInfo(Context context, String eventKey, Object eventValue) {
        // This mirrors the purchase report but uses the login-failure event name.
        Map<String, Object> event = new HashMap<>();
        event.put(eventKey, eventValue);
        AppsFlyerLib.getInstance().trackEvent(context, LOGIN_EVENT_NAME, event);
    }

}
