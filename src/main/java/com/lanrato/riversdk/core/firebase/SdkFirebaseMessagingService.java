/*
 * Builds and shows a system notification from a Firebase Cloud Messaging payload, and logs each
 * newly issued registration token. onNewToken and onMessageReceived pass through to
 * FirebaseMessagingService. sendNotification takes a title, a body, an optional click action and a
 * string data map. It turns them into an activity PendingIntent, resolves a channel id and an icon
 * from the host app's resources, and posts one notification.
 */
package com.lanrato.riversdk.core.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class SdkFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = SdkFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is only logged here; nothing in this class stores it.
        LogHelper.d(TAG, "onNewToken:" + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(Context context, String messsageTitle,String messageBody,String clickAction, Map<String,String> data) {
        // The intent names no component. When a click action is set, the action plus the DEFAULT
        // category lets an activity whose intent filter declares that action be resolved, since
        // implicit activity starts need that category.
        Intent intent = new Intent();
        if(!TextUtils.isEmpty(clickAction)){
            intent.setAction(clickAction);
            intent.addCategory("android.intent.category.DEFAULT");
        }
        // If the target activity is already on top, it receives this intent through onNewIntent
        // instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        // Each data entry becomes a String extra, so the opened activity gets the whole payload;
        // data must not be null.
        for(String key:data.keySet()){
            String value = data.get(key);
            bundle.putString(key,value);
        }
        intent.putExtras(bundle);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = context.getString(ResourceUtils.getStringId(context,"r1_firbase_default_notification_channel_id"));
        int icon = PackageUtil.getIconResID(context);
        LogHelper.d(TAG,"icon:" + icon);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(icon)
                        .setContentTitle(messsageTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                ;

        NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android 8.0, so the channel is created only on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each posted notification replaces the previous one still shown.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
