package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * SDK的SharedPreferences存取工具
 */
public class ApplicationPrefUtils {
    public static final String TAG = "ApplicationPrefUtils";

    // 未指定文件名时使用的默认文件
    private static final String DEFAULT_SP_STORAGE = "RIVERSDK_SP_STORAGE";

    private static SharedPreferences getPreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String fileName, String key, String defaultValue) {
        return getPreferences(context, fileName).getString(key, defaultValue);
    }

    public static void setString(Context context, String fileName, String key, String value) {
        getPreferences(context, fileName).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String fileName, String key, int defaultValue) {
        return getPreferences(context, fileName).getInt(key, defaultValue);
    }

    public static void setInt(Context context, String fileName, String key, int value) {
        getPreferences(context, fileName).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String fileName, String key, long defaultValue) {
        return getPreferences(context, fileName).getLong(key, defaultValue);
    }

    public static void setLong(Context context, String fileName, String key, long value) {
        getPreferences(context, fileName).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getBoolean(context, DEFAULT_SP_STORAGE, key, defaultValue);
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defaultValue) {
        return getPreferences(context, fileName).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        setBoolean(context, DEFAULT_SP_STORAGE, key, value);
    }

    public static void setBoolean(Context context, String fileName, String key, boolean value) {
        getPreferences(context, fileName).edit().putBoolean(key, value).apply();
    }

    /**
     * 把Bundle里的String/int/long/boolean数据一次写入
     */
    public static void setBundle(Context context, String fileName, Bundle bundle) {
        SharedPreferences.Editor editor = getPreferences(context, fileName).edit();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            }
        }
        editor.apply();
    }

    public static void clear(Context context, String fileName) {
        getPreferences(context, fileName).edit().clear().apply();
    }
}
