/*
 * Saves each refreshed push token in GameContext, overwriting the one the activity fetched at
 * startup. For incoming messages it only logs the notification title and body, and messages
 * without a notification part produce no log.
 */
package com.selranex.zombie37;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selranex.zombie.GameContext;

public class ZombieFirebaseMessagingService extends FirebaseMessagingService {
	private static final String TAG = ZombieFirebaseMessagingService.class.getName();
	
	@Override
	public void onNewToken(String token) {
		GameContext.setNotifyToken(token);
	}
	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		if(remoteMessage != null && remoteMessage.getNotification() != null) {
			Log.d(TAG, "收到FCM通知 - " + remoteMessage.getNotification().getTitle() + "@" + remoteMessage.getNotification().getBody());
		}
	}
}
