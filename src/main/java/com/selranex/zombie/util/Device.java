package com.selranex.zombie.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.ad.sdk.util.DeviceUUIDFactory;
import com.selranex.zombie.GameContext;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.Locale;

/**
 * 设备和应用信息
 */
public class Device {
    private static final String TAG = Device.class.getName();

    // 本机的设备 id (首次生成后存在 SharedPreferences 里)
    public static String getDeviceId() {
        return new DeviceUUIDFactory(GameContext.getGameActivity()).getDeviceUUID().toString();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return GameContext.getGameActivity().getResources().getConfiguration().locale.getCountry();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo(GameContext.getGameActivity());
        return info == null ? "" : info.versionName;
    }

    public static String getAppVersionCode() {
        PackageInfo info = getPackageInfo(GameContext.getGameActivity());
        return info == null ? "" : Integer.toString(info.versionCode);
    }

    // 手机品牌, 型号, 系统版本
    public static String getHandSetInfo() {
        return Build.BRAND + "," + Build.MODEL + ",Android " + Build.VERSION.RELEASE + ",SDK " + Build.VERSION.SDK_INT;
    }

    // 本应用可见的设备帐号 (Google 帐号), 逗号分隔
    public static String getDeviceAccountInfo() {
        Account[] accounts = AccountManager.get(GameContext.getGameActivity()).getAccountsByType("com.google");
        StringBuilder sb = new StringBuilder();
        for (Account account : accounts) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(account.name);
        }
        return sb.toString();
    }

    // needSize: 字节数; 看应用私有目录所在分区的可用空间
    public static boolean hasEnoughSpace(int needSize) {
        long usable = GameContext.getGameActivity().getFilesDir().getUsableSpace();
        Log.d(TAG, "hasEnoughSpace: need " + needSize + ", usable " + usable);
        return usable >= needSize;
    }

    public static boolean isDeviceNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    // ConnectivityManager.TYPE_xxx (TYPE_MOBILE 0, TYPE_WIFI 1 ...), 没有网络时 -1
    public static int getNetWorkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    public static boolean isDebugMode() {
        return (GameContext.getGameActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    // 登录时随请求发给游戏服务器的设备信息
    public static ISFSObject getDeviceInfo(Context context) {
        ISFSObject info = new SFSObject();
        info.putUtfString("device_id", getDeviceId());
        info.putUtfString("model", getDeviceModel());
        info.putUtfString("os", "android");
        info.putUtfString("os_version", Build.VERSION.RELEASE);
        info.putUtfString("app_version", getAppVersionName());
        info.putUtfString("language", getLanguage());
        info.putInt("network", getNetWorkType(context));
        return info;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getPackageInfo", e);
            return null;
        }
    }
}
