package com.lanrato.riversdk.common.permissions.floatwindow.rom;

import android.content.Context;
import android.content.Intent;

public class MiuiUtils {

    public static boolean checkFloatWindowPermission(Context context, String packageName) {
        return RomUtils.checkOp(context, RomUtils.OP_SYSTEM_ALERT_WINDOW, packageName);
    }

    /**
     * MIUI安全中心的应用权限编辑页
     */
    public static void applyMiuiPermission(Context context, String packageName) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", packageName);
        RomUtils.startSettings(context, intent, packageName);
    }
}
