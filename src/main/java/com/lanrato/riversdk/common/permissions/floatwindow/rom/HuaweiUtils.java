package com.lanrato.riversdk.common.permissions.floatwindow.rom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class HuaweiUtils {

    public static boolean checkFloatWindowPermission(Context context, String packageName) {
        return RomUtils.checkOp(context, RomUtils.OP_SYSTEM_ALERT_WINDOW, packageName);
    }

    /**
     * 华为手机管家的悬浮窗管理页
     */
    public static void applyPermission(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        RomUtils.startSettings(context, intent, packageName);
    }
}
