/*
 * Persists push-notification state in one named preferences store through ApplicationPrefUtils. It
 * keeps when and how often the permission dialog was shown, the FCM token, and notification data
 * saved for later routing. Each getter returns a fixed default when nothing was stored: 0 for the
 * time and count, and an empty string for the token and data.
 */
package com.lanrato.riversdk.core.firebase.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.core.model.SharePrefUtil;

public class FirebaseDao implements SharePrefUtil {
    private static final String TAG = FirebaseDao.class.getSimpleName();
    /**
     * Every getter and setter here reads and writes this store name, so changing it makes values
     * already saved under the old name unreadable.
     */
    protected static String RIVERSDK_FIREBASE_SP_STORAGE = "RIVERSDK_FIREBASE_SP_STORAGE";

    public void setLastShowPermissionDialogTime(Context context, long timestamp){
        ApplicationPrefUtils.setLong(context,RIVERSDK_FIREBASE_SP_STORAGE,"PREF_LAST_SHOW_PERMISSION_DIALOG_TIME",timestamp);
    }

    public long getLastShowPermissionDialogTime(Context context){
        // Millisecond timestamp of the last dialog showing; 0 when it was never shown.
        return ApplicationPrefUtils.getLong(context,RIVERSDK_FIREBASE_SP_STORAGE,"PREF_LAST_SHOW_PERMISSION_DIALOG_TIME",0L);
    }

    public void setLastShowPermissionDialogCount(Context context,int count){
        ApplicationPrefUtils.setInt(context,RIVERSDK_FIREBASE_SP_STORAGE,"PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT",count);
    }

    public int getLastShowPermissionDialogCount(Context context){
        // 0 means the dialog has not been shown since the count was last reset.
        return ApplicationPrefUtils.getInt(context,RIVERSDK_FIREBASE_SP_STORAGE,"PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT",0);
    }

    public void setFirebaseToken(Context context,String fcmToken){
        ApplicationPrefUtils.setString(context,RIVERSDK_FIREBASE_SP_STORAGE,"PREF_FCM_TOKEN",fcmToken);
    }

    public String getFirebaseToken(Context context){
       return ApplicationPrefUtils.getString(context,RIVERSDK_FIREBASE_SP_STORAGE,"PREF_FCM_TOKEN","");
    }

    public void setNotificationData(Context context,String data){
        // FirebaseManager writes an empty string here to clear pending data, which matches the
        // empty default returned when nothing was saved.
        ApplicationPrefUtils.setString(context,RIVERSDK_FIREBASE_SP_STORAGE,"PREF_NOTIFICATION_DATA",data);
    }

    public String getNotificationData(Context context){
        return ApplicationPrefUtils.getString(context,RIVERSDK_FIREBASE_SP_STORAGE,"PREF_NOTIFICATION_DATA","");
    }

    @Override
    public void setBool(Context context, String key, boolean value) {

    }

    @Override
    public boolean getBool(Context context, String key, boolean defValue) {
        return false;
    }

    @Override
    public void setString(Context context, String key, String value) {

    }

    @Override
    public String getString(Context context, String key, String defValue) {
        return null;
    }

    @Override
    public int getInt(Context context, String key, int defValue) {
        return 0;
    }

    @Override
    public void setInt(Context context, String key, int value) {

    }

    @Override
    public void setBundle(Context context, Bundle bundle) {

    }
}
