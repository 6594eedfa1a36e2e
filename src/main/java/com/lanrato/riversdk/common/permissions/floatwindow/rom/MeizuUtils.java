package com.lanrato.riversdk.common.permissions.floatwindow.rom;

import android.content.Context;
import android.content.Intent;

public class MeizuUtils {

    public static boolean checkFloatWindowPermission(Context context, String packageName) {
        return RomUtils.checkOp(context, RomUtils.OP_SYSTEM_ALERT_WINDOW, packageName);
    }

    /**
     * 魅族手机管家的应用权限页
     */
    public static void applyPermission(Context context, String packageName) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", packageName);
        RomUtils.startSettings(context, intent, packageName);
    }
}
