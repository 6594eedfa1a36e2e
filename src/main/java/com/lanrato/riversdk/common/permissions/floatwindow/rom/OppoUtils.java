package com.lanrato.riversdk.common.permissions.floatwindow.rom;

import android.content.Context;
import android.content.Intent;

public class OppoUtils {

    public static boolean checkFloatWindowPermission(Context context, String packageName) {
        return RomUtils.checkOp(context, RomUtils.OP_SYSTEM_ALERT_WINDOW, packageName);
    }

    /**
     * ColorOS安全中心的悬浮窗管理页
     */
    public static void applyOppoPermission(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setClassName("com.coloros.safecenter",
                "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        RomUtils.startSettings(context, intent, packageName);
    }
}
