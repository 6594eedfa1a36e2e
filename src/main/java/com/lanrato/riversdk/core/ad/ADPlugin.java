/*
 * Keeps one shared instance that configures the ad and attribution library from the SDK config
 * map, then forwards each activity lifecycle event to ADManager. initAdSdk has to run before
 * onCreate and onResume. It stores the request bundle that onCreate hands to SDKTrackerManager and
 * the config map that onResume reads the Facebook app id from; without it those calls hit null.
 * The AppsFlyer unique id is read again on init, create and resume, and kept in a static field
 * that getApps returns.
 */
package com.lanrato.riversdk.core.ad;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.ad.sdk.ADManager;
import com.ad.sdk.config.ADConfig;
import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.model.DataMap;

public class ADPlugin {
    public static final String TAG = "ADPlugin";

    public final static String FIRST_RUN_FLAG = "FirstRunFlag";
    /**
     * Static, unlike the config map, so it is shared by the class. initAdSdk replaces it on each
     * call, and SDKTrackerManager later removes its "url" entry in place.
     */
    private static Bundle mRequestBundle;

    /**
     * volatile so that a thread which sees a non-null value in the unlocked check also sees a
     * fully constructed object.
     */
    private static volatile ADPlugin instance = null;

    private DataMap mSdkConfigMap;

    public static ADPlugin getInstance() {
        if (instance == null) {
            synchronized (ADPlugin.class) {
                if (instance == null) {
                    instance = new ADPlugin();
                }
            }
        }
        return instance;
    }

    public void initAdSdk(Activity activity, DataMap sdkConfigMap, Bundle requestBundle) {
        // Both inputs must be non-null and non-empty, or IllegalArgumentException is thrown before
        // any field changes.
        if (sdkConfigMap == null || sdkConfigMap.size() == 0) {
            throw new IllegalArgumentException("the sdk config map is null!");
        }

        if (requestBundle == null || requestBundle.size() == 0) {
            throw new IllegalArgumentException("the request bundle is null!");
        }

        mRequestBundle = requestBundle;
        mSdkConfigMap = sdkConfigMap;
        ADConfig adConfig = new ADConfig();
        String adwordsAppid = sdkConfigMap.getStringData("ADWORDS_APP_ID");
        String installLabel = sdkConfigMap.getStringData("ADWORDS_APP_INSTALL_LABEL");
        String installValue = sdkConfigMap.getStringData("ADWORDS_APP_INSTALL_VALUE");
        // AdWords is switched on only when an app id is present; the label and value are passed as
        // read, even if empty.
        if (!StringVerifyUtil.isEmpty(adwordsAppid)) {
            adConfig.setAdWords(true, adwordsAppid, installLabel, installValue);
        }

        String appsFlyerKey = sdkConfigMap.getStringData("APPFLYER_KEY");
        String senderId = activity.getString(ResourceUtils.getStringId(activity, "gcm_defaultSenderId"));
        LogHelper.d(TAG, "-----report senderId:" + senderId);
        if (!StringVerifyUtil.isEmpty(appsFlyerKey)) {
            adConfig.setAppsFlyer(true, appsFlyerKey, senderId);
        }

        ADManager.init(adConfig);

        mApps = ADManager.getInstance().getAppsFlyerUniqueId(activity.getApplicationContext());

        //debug (only in a debuggable build)
        if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            AppsFlyerLib.getInstance().setDebugLog(true);
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
        }
    }

    public void onCreate(Activity activity) {
        ADManager.getInstance().onCreate(activity);
        mApps = ADManager.getInstance().getAppsFlyerUniqueId(activity);

        SDKTrackerManager.onCreate(activity, mRequestBundle);
    }

    public void onStart(Activity activity) {
        ADManager.getInstance().onStart(activity);
    }

    public void onResume(Activity activity) {
        ADManager.getInstance().onResume(activity);
        mApps = ADManager.getInstance().getAppsFlyerUniqueId(activity);

        // The Facebook app id is read from the stored config map on every resume, so activation
        // runs each time the activity returns to the foreground.
        String facebookAppId = mSdkConfigMap.getStringData("FACEBOOK_APP_ID");
        AppEventsLogger.activateApp(activity, facebookAppId);
    }

    public void onPause(Activity activity) {
        ADManager.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        ADManager.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        ADManager.getInstance().onDestroy(activity);
    }

    private static String mApps;

    /**
     * Returns an empty string rather than null until an id has been read.
     */
    public String getApps() {
        return mApps == null ? "" : mApps;
    }
}
