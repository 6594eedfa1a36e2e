package com.lanrato.riversdk.common.permissions.floatwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.lanrato.riversdk.common.permissions.floatwindow.rom.HuaweiUtils;
import com.lanrato.riversdk.common.permissions.floatwindow.rom.MeizuUtils;
import com.lanrato.riversdk.common.permissions.floatwindow.rom.MiuiUtils;
import com.lanrato.riversdk.common.permissions.floatwindow.rom.OppoUtils;
import com.lanrato.riversdk.common.permissions.floatwindow.rom.QikuUtils;
import com.lanrato.riversdk.common.permissions.floatwindow.rom.RomUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FloatWindowPermissionsUtils {
    private static final String TAG = "FWPermissionsUtils";

    public static boolean checkPermission(Context context,String packageName) throws Exception {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomUtils.checkIsMiuiRom()) {
                return MiuiUtils.checkFloatWindowPermission(context,packageName);
            }
            if (RomUtils.checkIsMeizuRom()) {
                return MeizuUtils.checkFloatWindowPermission(context,packageName);
            }
            if (RomUtils.checkIsHuaweiRom()) {
                return HuaweiUtils.checkFloatWindowPermission(context,packageName);
            }
            if (RomUtils.checkIs360Rom()) {
                return QikuUtils.checkFloatWindowPermission(context,packageName);
            }
            if (RomUtils.checkIsOppoRom()) {
                return OppoUtils.checkFloatWindowPermission(context,packageName);
            }
        }
        return commonROMPermissionCheck(context,packageName);
    }

    private static boolean commonROMPermissionCheck(Context context,String packageName) {
        Boolean result = true;
        if (RomUtils.checkIsMeizuRom()) {
            result = MeizuUtils.checkFloatWindowPermission(context,packageName);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Class clazz = Settings.class;
                    Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                    result = (Boolean) canDrawOverlays.invoke(null, context);
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        }
        return result;
    }

    public static void applyPermission(Context context,String packageName) throws Exception {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomUtils.checkIsMiuiRom()) {
                MiuiUtils.applyMiuiPermission(context,packageName);
            } else if (RomUtils.checkIsMeizuRom()) {
                MeizuUtils.applyPermission(context,packageName);
            } else if (RomUtils.checkIsHuaweiRom()) {
                HuaweiUtils.applyPermission(context,packageName);
            } else if (RomUtils.checkIs360Rom()) {
                QikuUtils.applyPermission(context,packageName);
            } else if (RomUtils.checkIsOppoRom()) {
                OppoUtils.applyOppoPermission(context,packageName);
            }
        }else{
            commonROMPermissionApply(context,packageName);
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void commonROMPermissionApply(Context context,String packageName) throws NoSuchFieldException, IllegalAccessException {
        if (RomUtils.checkIsMeizuRom()) {
            MeizuUtils.applyPermission(context,packageName);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            commonROMPermissionApplyInternal(context,packageName);
        }
    }
    public static void commonROMPermissionApplyInternal(Context context,String packageName) throws NoSuchFieldException, IllegalAccessException {
        Class clazz = Settings.class;
        Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");

        Intent intent = new Intent(field.get(null).toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }
}
