package com.lanrato.riversdk.core.util;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * 通知栏权限
 */
public class NotificationUtil {
    public static final String TAG = "NotificationUtil";

    /**
     * 用户是否允许本应用显示通知
     */
    public static boolean isNotificationOpened(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean opened = notificationManager.areNotificationsEnabled();
        LogHelper.d(TAG, "isNotificationOpened:" + opened);
        return opened;
    }
}
