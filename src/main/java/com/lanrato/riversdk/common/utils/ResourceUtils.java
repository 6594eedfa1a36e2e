package com.lanrato.riversdk.common.utils;

import android.content.Context;

/**
 * 按名字查找应用自身包下的资源id
 */
public class ResourceUtils {
    public static final String TAG = "ResourceUtils";

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getResourceId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
