package com.lanrato.riversdk.common.permissions.floatwindow.rom;

import android.content.Context;
import android.content.Intent;

public class QikuUtils {

    public static boolean checkFloatWindowPermission(Context context, String packageName) {
        return RomUtils.checkOp(context, RomUtils.OP_SYSTEM_ALERT_WINDOW, packageName);
    }

    /**
     * 360手机的悬浮窗设置页
     */
    public static void applyPermission(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
        RomUtils.startSettings(context, intent, packageName);
    }
}
