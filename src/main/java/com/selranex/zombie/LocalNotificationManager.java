package com.selranex.zombie;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

/**
 * 本地推送: 用 AlarmManager 在 fireDate 唤起 LocalNotificationReceiver 显示通知;
 * 已安排的推送按 code 记在 SharedPreferences 里, 以便按 code 取消
 */
public class LocalNotificationManager {
    private static final String TAG = LocalNotificationManager.class.getName();

    public static final String CHANNEL_ID = "zombie_local_notification";
    private static final String PREFS_NAME = "SLG_LOCAL_NOTIFICATION";

    private Context context;

    public LocalNotificationManager(Activity activity) {
        context = activity.getApplicationContext();
    }

    // Android 8.0 以上通知必须有 channel
    public static void setupNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void notify(LocalNotification notification) {
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        intent.setAction(LocalNotificationReceiver.ACTION_SHOW);
        intent.putExtra(LocalNotificationReceiver.EXTRA_CODE, notification.code);
        intent.putExtra(LocalNotificationReceiver.EXTRA_TITLE, notification.title);
        intent.putExtra(LocalNotificationReceiver.EXTRA_BODY, notification.body);
        intent.putExtra(LocalNotificationReceiver.EXTRA_PUSH_TYPE, notification.pushType);
        intent.putExtra(LocalNotificationReceiver.EXTRA_NUMBER, notification.numberAnnotation);
        intent.putExtra(LocalNotificationReceiver.EXTRA_ICON, notification.iconResourceId);
        intent.putExtra(LocalNotificationReceiver.EXTRA_SOUND_KEY, notification.soundKey);
        intent.putExtra(LocalNotificationReceiver.EXTRA_VIBRATE, notification.vibrate);
        intent.putExtra(LocalNotificationReceiver.EXTRA_ACTIVITY, notification.activityClassName);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, notification.fireDate.getTime(), alarmIntent(intent, notification.code));
        Log.d(TAG, "notify: code=" + notification.code + " at " + notification.fireDate);
    }

    public void persistNotification(LocalNotification notification) {
        getPrefs().edit().putLong(notification.code, notification.fireDate.getTime()).commit();
    }

    // 取消尚未显示的定时推送, 以及已经显示在通知栏的同 code 推送
    public void cancel(String code) {
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        intent.setAction(LocalNotificationReceiver.ACTION_SHOW);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(intent, code));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(code, LocalNotificationReceiver.NOTIFICATION_ID);
        Log.d(TAG, "cancel: code=" + code);
    }

    public void unpersistNotification(String code) {
        getPrefs().edit().remove(code).commit();
    }

    public void cancelAll() {
        for (String code : getPrefs().getAll().keySet()) {
            cancel(code);
        }
    }

    public void unpersistAllNotifications() {
        getPrefs().edit().clear().commit();
    }

    // 清掉通知栏上本应用的全部通知
    public void clearCurrentNotificationContent() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    private PendingIntent alarmIntent(Intent intent, String code) {
        return PendingIntent.getBroadcast(context, code.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
