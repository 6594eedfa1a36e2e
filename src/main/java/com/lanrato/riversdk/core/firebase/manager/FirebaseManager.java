/*
 * Base for the push-notification controller: it decides when to show the notification permission
 * dialog and routes notification clicks to subclass code, keeping its state in FirebaseDao. init
 * must run first, since every other method uses the context, DAO and Gson it creates. A click that
 * starts the game activity is saved as JSON by onCreate and routed later by onReportServerCode. A
 * click reaching a running activity through onNewIntent is routed at once.
 */
package com.lanrato.riversdk.core.firebase.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.firebase.dao.FirebaseDao;
import com.lanrato.riversdk.core.util.NotificationUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public abstract class FirebaseManager {

    protected static final String TAG = FirebaseManager.class.getSimpleName();

    protected Context mContext;
    protected FirebaseDao mFirebaseDao;
    protected Gson mGson;

    /**
     * 打开网页
     */
    public static final String OPEN_BROWSER = "browser";
    /**
     * 隐藏浮层
     */
    public static final String HIDE_WINDOW = "hide_window";
    /**
     * 显示浮层
     */
    public static final String OPEN_WINDOW = "open_window";
    /**
     * 打开WebView
     */
    public static final String OPEN_WEBVIEW = "webview";
    /**
     * 通知消息ID的key
     */
    public static final String SEND_ID = "SEND_ID";
    /**
     * 打开游戏的ACTION
     */
    public final static String ACTION_OPEN_GAME_ACTIVITY = "ACTION_OPEN_GAME_ACTIVITY";
    /**
     * 显示浮层
     */
    public static final String OPEN_WINDOW_STR = "打开浮层";
    /**
     * 隐藏浮层
     */
    public static final String HIDE_WINDOW_STR = "隐藏浮层";
    /**
     * FB社交
     */
    public static final String FB_SOCIAL = "fb_social";
    /**
     * FB分享
     */
    public static final String FB_SHARE = "fb_share";

    protected FirebaseManager() {
    }

    public void init(Context context) {
        mContext = context;
        mFirebaseDao = new FirebaseDao();
        mGson = new Gson();
    }

    /**
     * 进入游戏后检查推送权限状态
     */
    public void checkPermissionStatusInterGame() {
        LogHelper.d(TAG,"checkPermissionStatusInterGame");
        // With notifications enabled the count resets to 0, so the next time they are found
        // disabled the dialog shows at once.
        boolean isOpened = NotificationUtil.isNotificationOpened(mContext);
        if (isOpened) {
            mFirebaseDao.setLastShowPermissionDialogCount(mContext,0);
        } else {
            //推送权限没开启
            long currentTime = System.currentTimeMillis();
            long lastShowTime = mFirebaseDao.getLastShowPermissionDialogTime(mContext);
            // 7 days is 604,800,000 ms, which fits in an int. 30 days is 2,592,000,000 ms, above
            // the int maximum of 2,147,483,647, so that product needs the long literal 1000L.
            long intervalDay_7 = 1000 * 60 * 60 * 24 * 7;
            long intervalDay_30 = 1000L * 60 * 60 * 24 * 30;
            //记录弹窗次数
            int count = mFirebaseDao.getLastShowPermissionDialogCount(mContext);

            // Each showing increments the count, which gives this schedule: the first showing is
            // immediate (count 0). The next three come only after more than 7 days each (counts 1
            // to 3). Every later one comes after more than 30 days (count 4 and above).
            if (count == 0) {//之前没有显示过
                handleShowPermissionDialog();
            } else if(count > 3){
                //距离上次显示已经超过30天
                if ((currentTime - lastShowTime) > intervalDay_30) {
                    handleShowPermissionDialog();
                }
            } else {
                //之前显示过，判断距离上次显示是否超过7天
                if ((currentTime - lastShowTime) > intervalDay_7) {
                    handleShowPermissionDialog();
                }
            }
        }
    }

    public void onCreate(Intent intent) {
        LogHelper.d(TAG, "onCreate");
        if (ACTION_OPEN_GAME_ACTIVITY.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Map<String, String> dataMap = new HashMap<>();
                try {
                    for (String key : bundle.keySet()) {
                        Object object = bundle.get(key);
                        LogHelper.d(TAG, "key:" + key + ",value:" + object);
                        // Non-String extras are dropped, so the saved JSON is a flat map of
                        // strings.
                        if (object instanceof String) {
                            dataMap.put(key, (String) object);
                        }
                    }
                    String data = mGson.toJson(dataMap);
                    Log.d(TAG, "notification data=" + data);
                    // The data is stored here rather than routed; onReportServerCode reads it back
                    // later. An exception earlier in the try skips this save and the click report.
                    mFirebaseDao.setNotificationData(mContext, data);
                    //统计通知栏消息点击
                    String messageId = bundle.getString(SEND_ID);
                    statisticNotificationClick(messageId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onReportServerCode() {
        String data = mFirebaseDao.getNotificationData(mContext);
        LogHelper.d(TAG,"onReportServerCode:data=" + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                // The saved map held only String values, so each parsed value comes back as a
                // String for the Bundle.
                Map<String, String> dataMap = mGson.fromJson(data, new TypeToken<Map<String, Object>>(){}.getType());
                Bundle bundle = new Bundle();
                for (String key : dataMap.keySet()) {
                    String value = dataMap.get(key);
                    bundle.putString(key, value);
                }
                handleRoute(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onNewIntent(Intent intent) {
        LogHelper.d(TAG,"onNewIntent:" + intent.getAction());
        // Unlike onCreate, this routes at once and passes the full extras Bundle, non-String
        // values included, to executeRoute.
        if (ACTION_OPEN_GAME_ACTIVITY.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            //统计通知栏消息点击
            String messageId = bundle.getString(SEND_ID);
            statisticNotificationClick(messageId);
            handleRoute(bundle);
        }
    }

    /**
     * 处理路由
     */
    protected void handleRoute(Bundle bundle) {
        // A null bundle routes nothing and leaves saved data in place.
        if (bundle != null) {
            //处理路由
            executeRoute(bundle);

            // The data is cleared only after executeRoute returns; if executeRoute throws, the
            // saved data stays and onReportServerCode can route it again.
            mFirebaseDao.setNotificationData(mContext,"");
        }
    }

    public abstract void uploadFirebaseTokenToServer(final Activity activity, final ResultCallback<String> resultCallback);

    protected abstract void executeRoute(Bundle bundle);


    /**
     * 显示权限弹窗
     */
    public abstract void showPermssionDialog(Context context);

    /**
     * 统计用户点击通知栏
     */
    protected abstract void statisticNotificationClick(String messageId);

    /**
     * Shows the dialog, then records the current time and the count plus one; the next permission
     * check compares against the time written here.
     */
    private void handleShowPermissionDialog() {
        //展示权限申请弹窗
        showPermssionDialog(mContext);
        //记录弹窗时间
        long currentTime = System.currentTimeMillis();
        mFirebaseDao.setLastShowPermissionDialogTime(mContext,currentTime);
        //记录弹窗次数
        int count = mFirebaseDao.getLastShowPermissionDialogCount(mContext);
        count ++;
        mFirebaseDao.setLastShowPermissionDialogCount(mContext,count);
    }

}
