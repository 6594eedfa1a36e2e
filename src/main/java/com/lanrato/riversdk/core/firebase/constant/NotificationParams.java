/*
 * Holds string keys shared by the notification code; each value equals its constant's name except
 * CLICK_ACTION, whose value is the lowercase click_action.
 */
package com.lanrato.riversdk.core.firebase.constant;

public class NotificationParams {

    /**
     * 通知栏链接地址的key值
     */
    public static final String JUMP_URL = "JUMP_URL";

    /**
     * 通知栏消息点击功能属性集合
     */
    public static final String FUNCTION_TYPE = "FUNCTION_TYPE";

    /**
     * 自定义通知栏消息携带的参数
     */
    public static final String FUNCTION_OPEN = "FUNCTION_OPEN";

    /**
     * 通知栏链接地址的key值
     */
    public static final String FORWARD_LINK = "FORWARD_LINK";

    public static final String CLICK_ACTION = "click_action";
}
