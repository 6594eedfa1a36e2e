package com.lanrato.riversdk.common.permissions.floatwindow.rom;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 判断手机ROM，以及各ROM工具类共用的悬浮窗权限检查/设置页跳转
 */
public class RomUtils {
    private static final String TAG = "RomUtils";

    // AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW
    static final String OP_SYSTEM_ALERT_WINDOW = "android:system_alert_window";

    public static boolean checkIsHuaweiRom() {
        return manufacturerContains("huawei");
    }

    public static boolean checkIsMiuiRom() {
        return getSystemProperty("ro.miui.ui.version.name").length() > 0;
    }

    public static boolean checkIsMeizuRom() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean checkIs360Rom() {
        return manufacturerContains("qiku") || manufacturerContains("360");
    }

    public static boolean checkIsOppoRom() {
        return manufacturerContains("oppo");
    }

    private static boolean manufacturerContains(String name) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(name);
    }

    static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            Log.e(TAG, "getSystemProperty " + key, e);
            return "";
        }
    }

    /**
     * 通过AppOpsManager检查权限
     */
    static boolean checkOp(Context context, String op, String packageName) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = manager.checkOpNoThrow(op, Process.myUid(), packageName);
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * 打开ROM的权限设置页，找不到时打开应用详情页
     */
    static void startSettings(Context context, Intent intent, String packageName) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
