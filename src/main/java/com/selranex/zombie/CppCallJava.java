/*
 * Static methods that expose Android services and the current publish channel to callers on any
 * thread. Publisher actions, photo picking, payment and clipboard writes are posted to the game
 * activity's UI thread and return at once, while queries answer synchronously on the caller's
 * thread. Local notifications go through one lazily created LocalNotificationManager and are
 * cancelled by their identify string. Type 987 is handled apart as a 60-second timer that logs out
 * and disconnects the network. Push record data is read from and cleared in the SLG_PUSH_RECORD
 * preferences.
 */
package com.selranex.zombie;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.selranex.zombie.net.Net;
import com.selranex.zombie.util.Device;
import com.selranex.zombie.util.PhotoPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CppCallJava {
    private static final String TAG = CppCallJava.class.getName();

    /**
     * Counts sendNotify calls and becomes the badge number of each new notification, so the third
     * call shows 3; cancelAll leaves it unchanged.
     */
    private static int notifyCount = 0;
    private static LocalNotificationManager manager = null;

    /**
     * Creates the manager on first use from the current game activity and reuses it afterwards, so
     * that activity must exist before the first notification call.
     */
    private static LocalNotificationManager getManager() {
        if ( manager == null) {
            manager = new LocalNotificationManager(GameContext.getGameActivity());
        }
        return manager;
    }

    /**
     * Single background thread for the delayed disconnect; disconnectFuture holds the last
     * scheduled run so it can be cancelled or replaced.
     */
    private static ScheduledExecutorService disconnectService = Executors.newSingleThreadScheduledExecutor();
    private static ScheduledFuture<?> disconnectFuture;

    public static String getAndroidId() {
        return Settings.Secure.getString(GameContext.getGameActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getPublishChannel() {
        return GameContext.getGamePublisher().getPublishChannel();
    }

    /**
     * srcCode selects the picker: 0 album, 1 camera, 2 content; any other code does nothing.
     * Exceptions from the picker are logged rather than passed back.
     */
    public static void onUploadPhoto (final int uid,final int srcCode, final int idx){
        GameContext.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if (srcCode == 0){
                        PhotoPicker.getInstance().showAlbumPicker(uid, idx);
                    }else if(srcCode == 1){
                        PhotoPicker.getInstance().showCameraPicker(uid, idx);
                    }else if(srcCode == 2){
                        PhotoPicker.getInstance().showContentPicker(uid, idx);
                    }
                }catch (Exception e){
                    Log.e(TAG, "onUploadPhoto", e);
                }
            }
        });
    }

    /**
     * Posts the publisher hook to the UI thread and returns before it runs; login, quit and
     * change-account below follow the same pattern.
     */
    public static void doPlatformLoading() {
        GameContext.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameContext.getGamePublisher().doPlatformLoading();
            }
        });
    }

    public static void doPlatformLogin() {
        GameContext.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameContext.getGamePublisher().doPlatformLogin();
            }
        });
    }

    /**
     * Answers on the calling thread, unlike the do methods, which are deferred to the UI thread.
     */
    public static boolean needPlatformLogin() {
        return GameContext.getGamePublisher().needPlatformLogin();
    }

    public static boolean needPlatformQuit() {
        return GameContext.getGamePublisher().needPlatformQuit();
    }

    public static void doPlatformQuit() {
        GameContext.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameContext.getGamePublisher().doPlatformQuit();
            }
        });
    }

    public static void doPlatformChangeAccount() {
        GameContext.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameContext.getGamePublisher().doPlatformChangeAccount();
            }
        });
    }

    /**
     * The price arrives as text and is parsed on the UI thread, so "4.99" reaches the publisher as
     * 4.99f; non-numeric text makes Float.parseFloat throw NumberFormatException inside the
     * runnable, where nothing here catches it.
     */
    public static void pay(final String uid, final String productId, final String productName, final String gameOrderId, final String price) {
        GameContext.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float fprice = Float.parseFloat(price);
                GameContext.getGamePublisher().pay(uid, productId, productName, gameOrderId, fprice);
            }
        });
    }

    public static void printThreadPriority() {
        Thread th = Thread.currentThread();
        int curPriority = th.getPriority();
        Log.d(TAG, "thread{" + th.getName() + "@" + th.getId() + "} priority=" + curPriority);
    }

    /**
     * Process.setThreadPriority takes a Linux nice value and applies it only to the calling
     * thread, so this must run on the thread to change.
     */
    public static void setThreadPriority(int pri) {
        android.os.Process.setThreadPriority(pri);

        Thread th = Thread.currentThread();
        int prePriority = th.getPriority();
        int curPriority = th.getPriority();
        Log.d(TAG, "change thread{" + th.getName() + "@" + th.getId() + "} priority from " + prePriority + " to " + curPriority);
    }

    public static String getDeviceId() {
        return Device.getDeviceId();
    }

    /**
     * Always the constant "Android", independent of the publisher's channel from
     * getPublishChannel.
     */
    public static String getChannel() {
        return "Android";
    }

    public static String getLanguage() {
        return Device.getLanguage();
    }

    public static String getDeviceModel() {
        return Device.getDeviceModel();
    }

    public static String getAppVersionName() {
        return Device.getAppVersionName();
    }

    public static String getAppVersionCode() {
        return Device.getAppVersionCode();
    }

    public static String getHandSetInfo() {
        return Device.getHandSetInfo();
    }

    public static String getDeviceAccountInfo() {
        return Device.getDeviceAccountInfo();
    }

    public static void finishGame() {
        GameContext.getGameActivity().finish();
    }

    public static boolean hasEnoughSpace(int needSize) {
        return Device.hasEnoughSpace(needSize);
    }

    /**
     * These platform calls ignore their argument: queries return an empty string or false, and the
     * actions do nothing.
     */
    public static String getLoginedInfo_Platform(int platform) {
        return "";
    }

    public static void login_Platform(int platform) {
    }

    public static void logout_Platform(int platform) {
    }

    public static boolean isAvailable_Platform(int platform) {
        return false;
    }

    public static boolean isConnected_Platform(int platform) {
        return false;
    }

    public static void resetContentView() {
    }

    // Shows a toast message on the game activity
    public static void showToast(final String msg) {
        GameContext.getGameActivity().showToast(msg);
    }

    public static boolean isDeviceNetworkAvailable() {
        return Device.isDeviceNetworkAvailable(GameContext.getGameActivity());
    }

    public static int getNetWorkType() {
        return Device.getNetWorkType(GameContext.getGameActivity());
    }

    /**
     * Type 987 cancels a pending disconnect timer without interrupting a run already under way. If
     * no timer was ever scheduled, 987 falls through to cancel("987") like any other type; e.g.
     * type 5 cancels and unpersists notification "5".
     */
    public static void cancelNotification(int type) {
        if (type == 987 && disconnectFuture != null) {
            disconnectFuture.cancel(false);
        } else {
            cancel(Integer.toString(type));
        }
    }

    public static void pushNotification(final int type, final int time, String text, String soundKey, String pushType) {
        // While a 987 timer is pending, further 987 calls do nothing, so the first 60-second
        // deadline is kept rather than extended. Other types send text as both title and body,
        // firing time seconds from now.
        if (type == 987 && (disconnectFuture == null || disconnectFuture.isCancelled() || disconnectFuture.isDone())) {
            disconnectFuture = disconnectService.schedule(new Runnable() {
                @Override
                public void run() {
                    Log.d("pushNotification:TimerTask", "Net disconnect");
                    Net.logout();
                    Net.disconnect();
                }
            }, 60, TimeUnit.SECONDS);
        } else if (type != 987) {
            sendNotify(text, text, time, Integer.toString(type), soundKey, pushType);
        }
    }

    public static void sendNotify(String title, String body, int seconds, String identify, String soundKey, String pushType) {
        ++notifyCount;
        LocalNotification notification = new LocalNotification(GameContext.getGameActivity().getClass().getName());
        notification.code = identify;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, seconds);
        // The 1000L factor keeps the product in long, so large delays do not overflow int; 90
        // seconds fires at now plus 90000 ms.
        notification.fireDate = new Date(System.currentTimeMillis() + seconds * 1000L);
        notification.repeatInterval = 0;
        // Body of the notification presented to the user
        notification.body = body;
        notification.pushType = pushType;
        // Title of the notification presented to the user
        notification.title = GameContext.getGameActivity().getString(R.string.app_name);

        // An int for how many badges should be shown on top of the icon on Android.
        notification.numberAnnotation = notifyCount;

        notification.iconResourceId = R.drawable.notification_icon;
        notification.soundKey = soundKey;
        notification.vibrate = true;
        int test = 0;
        if (test == 0) {
            notification.actionData = new byte[0];
        } else {
            notification.actionData = new byte[0];
        }
        // The notification is handed to the manager and then persisted under its code, the same
        // identify string that cancel uses to remove both.
        getManager().notify(notification);
        getManager().persistNotification(notification);
    }

    public static String getPushRecordData() {
        // Both push getters read the SLG_PUSH_RECORD file and return an empty string when their
        // key is missing.
        SharedPreferences pushRecordSharedPreferences = GameContext.getGameActivity().getSharedPreferences("SLG_PUSH_RECORD", Activity.MODE_PRIVATE);
        return pushRecordSharedPreferences.getString("slg_push_record", "");
    }

    public static String getPushClickData() {
        SharedPreferences pushRecordSharedPreferences = GameContext.getGameActivity()
                .getSharedPreferences("SLG_PUSH_RECORD", Activity.MODE_PRIVATE);
        return pushRecordSharedPreferences.getString("slg_push_click_data", "");
    }

    public static void clearPushCache() {
        SharedPreferences pushRecordSharedPreferences = GameContext.getGameActivity().getSharedPreferences("SLG_PUSH_RECORD", Activity.MODE_PRIVATE);
        SharedPreferences.Editor pushRecordEditor = pushRecordSharedPreferences.edit();
        // Removes every key in the file, including slg_push_record and slg_push_click_data. commit
        // writes synchronously and its result is ignored.
        pushRecordEditor.clear();
        pushRecordEditor.commit();
    }

    public static void cancel(String identify) {
        // "-1" selects every notification; any other string cancels and unpersists only the one
        // with that code.
        if ("-1".equals(identify)) {
            getManager().cancelAll();
            getManager().unpersistAllNotifications();
        } else {
            getManager().cancel(identify);
            getManager().unpersistNotification(identify);
        }
    }

    /**
     * Unlike cancel("-1"), this also clears the manager's current notification content.
     */
    public static void cancelAll() {
        getManager().cancelAll();
        getManager().unpersistAllNotifications();
        getManager().clearCurrentNotificationContent();
        Log.d(TAG, "cancelAll: end cancel all");
    }

    public static void gotoMarket(String url) {
        // Any failure, such as a null url or no activity able to view the Uri, is logged and
        // swallowed, so the caller gets no error.
        try {
            Uri localUri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, localUri);
            GameContext.getGameActivity().startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "redirect to market failed", e);
        }
    }

    public static String getNotifyToken() {
        return GameContext.getNotifyToken();
    }


    public static String getLocalCountry() {
        // Country code of the default locale, an empty string when the locale has none.
        return Locale.getDefault().getCountry();
    }


    public static void copyTextToPasteBoard(final String text) {
        // Sets the primary clip on the UI thread with the label "Label", replacing whatever clip
        // was there.
        GameContext.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipData clipData = ClipData.newPlainText("Label", text);
                ClipboardManager clipboardManager = (ClipboardManager) GameContext.getGameActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(clipData);
            }
        });
    }
}
