package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import com.lanrato.riversdk.common.log.LogHelper;

import java.lang.reflect.Field;

/**
 * Android 8.0 上透明/浮动主题的Activity固定方向会抛异常
 * （Only fullscreen opaque activities can request orientation），在onCreate前把方向改为未指定
 */
public class FixOrientationUtil {
    public static final String TAG = "FixOrientationUtil";

    public static void FixOrientionBug(Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucentOrFloating(activity)) {
            return;
        }
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            LogHelper.e(TAG, "FixOrientionBug failed", e);
        }
    }

    private static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray ta = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean result = ta.getBoolean(0, false) || ta.getBoolean(1, false);
        ta.recycle();
        return result;
    }
}
