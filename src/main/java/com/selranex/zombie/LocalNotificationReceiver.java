package com.selranex.zombie;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 到点显示 LocalNotificationManager 安排的本地推送; 点击推送打开 LocalNotificationActivity.
 * 显示的推送追加到 SLG_PUSH_RECORD/slg_push_record (JSON 数组), 点击的推送写入 slg_push_click_data (JSON 对象),
 * 每条都是 {"code":..., "pushType":...}
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = LocalNotificationReceiver.class.getName();

    public static final String ACTION_SHOW = "com.selranex.zombie.LOCAL_NOTIFICATION_SHOW";

    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BODY = "body";
    public static final String EXTRA_PUSH_TYPE = "pushType";
    public static final String EXTRA_NUMBER = "numberAnnotation";
    public static final String EXTRA_ICON = "iconResourceId";
    public static final String EXTRA_SOUND_KEY = "soundKey";
    public static final String EXTRA_VIBRATE = "vibrate";
    public static final String EXTRA_ACTIVITY = "activityClassName";

    public static final int NOTIFICATION_ID = 1;

    static final String PUSH_RECORD_PREFS = "SLG_PUSH_RECORD";
    static final String KEY_PUSH_RECORD = "slg_push_record";
    static final String KEY_PUSH_CLICK_DATA = "slg_push_click_data";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_SHOW.equals(intent.getAction())) {
            show(context, intent);
            addPushRecord(context, intent.getStringExtra(EXTRA_CODE), intent.getStringExtra(EXTRA_PUSH_TYPE));
        }
    }

    private void show(Context context, Intent intent) {
        String code = intent.getStringExtra(EXTRA_CODE);
        String soundKey = intent.getStringExtra(EXTRA_SOUND_KEY);
        boolean vibrate = intent.getBooleanExtra(EXTRA_VIBRATE, false);
        Uri sound = getSoundUri(context, soundKey);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0 以上声音由 channel 决定, 每种声音一个 channel
            String channelId = LocalNotificationManager.CHANNEL_ID;
            LocalNotificationManager.setupNotificationChannel(context);
            if (sound != null) {
                channelId = LocalNotificationManager.CHANNEL_ID + "_" + soundKey;
                NotificationChannel channel = new NotificationChannel(channelId, soundKey, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
            if (sound != null) {
                builder.setSound(sound);
            }
            if (vibrate) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
            }
        }

        Intent clickIntent = new Intent(context, LocalNotificationActivity.class);
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        clickIntent.putExtra(EXTRA_CODE, code);
        clickIntent.putExtra(EXTRA_PUSH_TYPE, intent.getStringExtra(EXTRA_PUSH_TYPE));
        clickIntent.putExtra(EXTRA_ACTIVITY, intent.getStringExtra(EXTRA_ACTIVITY));
        PendingIntent contentIntent = PendingIntent.getActivity(context, code.hashCode(), clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setSmallIcon(intent.getIntExtra(EXTRA_ICON, 0))
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_BODY))
                .setNumber(intent.getIntExtra(EXTRA_NUMBER, 0))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        notificationManager.notify(code, NOTIFICATION_ID, builder.build());
        Log.d(TAG, "show: code=" + code + ", title=" + intent.getStringExtra(EXTRA_TITLE) + ", body=" + intent.getStringExtra(EXTRA_BODY) + ", sound=" + sound);
    }

    // soundKey 是 R.raw 下的名字, 没有这个声音时用默认声音
    private static Uri getSoundUri(Context context, String soundKey) {
        if (soundKey == null || soundKey.length() == 0) {
            return null;
        }
        try {
            int id = R.raw.class.getField(soundKey).getInt(null);
            return Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
        } catch (NoSuchFieldException e) {
            Log.d(TAG, "no sound for " + soundKey);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "sound " + soundKey, e);
        }
        return null;
    }

    private static void addPushRecord(Context context, String code, String pushType) {
        SharedPreferences prefs = context.getSharedPreferences(PUSH_RECORD_PREFS, Context.MODE_PRIVATE);
        String old = prefs.getString(KEY_PUSH_RECORD, "");
        JSONArray records = new JSONArray();
        try {
            if (old.length() > 0) {
                records = new JSONArray(old);
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad push record: " + old, e);
        }
        records.put(record(code, pushType));
        prefs.edit().putString(KEY_PUSH_RECORD, records.toString()).commit();
    }

    static JSONObject record(String code, String pushType) {
        JSONObject record = new JSONObject();
        try {
            record.put("code", code);
            record.put("pushType", pushType);
        } catch (JSONException e) {
            Log.e(TAG, "record", e);
        }
        return record;
    }
}
