package com.selranex.zombie;

import java.util.Date;

/**
 * 一条本地推送: CppCallJava.sendNotify 填好后交给 LocalNotificationManager 定时显示
 */
public class LocalNotification {
    // 点击通知后打开的 Activity
    public String activityClassName;

    public String code;
    public Date fireDate;
    public int repeatInterval;
    public String title;
    public String body;
    public String pushType;
    public int numberAnnotation;
    public int iconResourceId;
    // R.raw 下的声音名, 如 push_chat
    public String soundKey;
    public boolean vibrate;
    public byte[] actionData;

    public LocalNotification(String activityClassName) {
        this.activityClassName = activityClassName;
    }
}
