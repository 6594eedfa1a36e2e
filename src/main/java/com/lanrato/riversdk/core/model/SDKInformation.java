package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.ad.sdk.util.DeviceUUIDFactory;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.login.dao.LoginDao;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.TimeZone;

/**
 * SDK 运行信息: 配置(SDKConfig)、manifest 的 meta-data、包与设备信息
 */
public class SDKInformation {
    public static final String TAG = "SDKInformation";

    private static volatile SDKInformation instance;

    private DataMap mSdkConfigMap = new DataMap();
    private DataBundle mMetaDataBundle = new DataBundle();

    private String packageName = "";
    private String packageVersion = "";
    private String gpid = "";
    private String mac = "";
    private String deviceID = "";
    private String ueDeviceID = "";
    private String customUserID = "";
    private String netType = "";
    private String battery = "";
    private String ratio = "";
    private String advertiser = "";

    public static SDKInformation getInstance() {
        if (instance == null) {
            synchronized (SDKInformation.class) {
                if (instance == null) {
                    instance = new SDKInformation();
                }
            }
        }
        return instance;
    }

    /**
     * 读取配置类的静态字段、meta-data 与设备信息
     *
     * @param configClassName 配置类全名, 如 com.lanrato.riversdk.core.config.SDKConfig
     */
    public synchronized void reInitData(Context context, String configClassName) {
        mSdkConfigMap.clear();
        try {
            for (Field field : Class.forName(configClassName).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    Object value = field.get(null);
                    mSdkConfigMap.put(field.getName(), value == null ? "" : value.toString());
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "reInitData config " + configClassName, e);
        }

        mMetaDataBundle.clear();
        packageName = context.getPackageName();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                mMetaDataBundle.putBundle(appInfo.metaData);
            }
            packageVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            advertiser = context.getPackageManager().getInstallerPackageName(packageName);
        } catch (Exception e) {
            LogHelper.e(TAG, "reInitData package info", e);
        }
        packageVersion = packageVersion == null ? "" : packageVersion;
        advertiser = advertiser == null ? "" : advertiser;

        gpid = new LoginDao().getGPId(context);
        deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        ueDeviceID = new DeviceUUIDFactory(context).getDeviceUUID().toString();
        customUserID = ueDeviceID;

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mac = wifiManager == null || wifiManager.getConnectionInfo() == null ? "" : wifiManager.getConnectionInfo().getMacAddress();

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        netType = networkInfo == null || !networkInfo.isConnected() ? "none"
                : networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";

        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        battery = batteryIntent == null ? "" : String.valueOf(batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1));

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ratio = dm.widthPixels + "x" + dm.heightPixels;
    }

    public void clearData() {
        mSdkConfigMap.clear();
        mMetaDataBundle.clear();
    }

    public DataMap getSdkConfigMap() {
        return mSdkConfigMap;
    }

    public DataBundle getMetaDataBundle() {
        return mMetaDataBundle;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public String getDeviceType() {
        return "android";
    }

    public String getGpid() {
        return gpid;
    }

    public void setGpid(Context context, String gpid) {
        this.gpid = gpid == null ? "" : gpid;
        new LoginDao().setGPId(context, this.gpid);
    }

    public String getMac() {
        return mac;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getUeDeviceID() {
        return ueDeviceID;
    }

    /** IMEI 自 Android 10 起不对应用开放 */
    public String getImei() {
        return "";
    }

    public String getNetType() {
        return netType;
    }

    public String getCustomUserID() {
        return customUserID;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public String getBattery() {
        return battery;
    }

    public String getRatio() {
        return ratio;
    }

    public String getAdvertiser() {
        return advertiser;
    }
}
