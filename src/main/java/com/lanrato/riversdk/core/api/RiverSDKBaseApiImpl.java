/*
 * Gives the SDK's public API a base. Subclasses supply init, guest, Facebook and auto login,
 * logout, online chat, the user center, one-time purchases and server-code reporting, while most
 * other features are left empty. The short overloads route into the abstract ones. Lifecycle
 * callbacks forward to ADPlugin; onResume reloads SDK and user information, and onDestroy clears
 * it together with the stored real-time login data. Protected helpers set the UI locale, configure
 * logging and answer init and error callbacks for subclasses.
 */
package com.lanrato.riversdk.core.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.JsonUtil;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.ad.ADPlugin;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.controler.IntentRequest;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.login.manager.LoginManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.util.SDKUtil;
import com.lanrato.riversdk.functions.callback.FunctionCallback;
import com.lanrato.riversdk.functions.googleplay.billing.BillingApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class RiverSDKBaseApiImpl implements RiverSDKBaseApi {
    public static final String TAG = "RiverSDKBaseApiImpl";
    @Override
    public void sqSDKInit(Activity activity) {
        sqSDKInit(activity, null);
    }

    @Override
    public abstract void sqSDKInit(Activity activity, final SDKCallback callback);

    @Override
    public void sqSDKSetLocalLanguage(Activity activity, int iso) {
        LogHelper.i(TAG, "sqSDKSetLocalLanguage iso = " + iso);
        UserInformation.getInstance().setAppLocale(iso);
        Configuration configuration = SDKUtil.configSDKLocale(activity, iso);
        SDKUtil.configAppLanguage(configuration.locale.getLanguage(), configuration.locale.toString());
    }

    @Override
    public abstract void sqSDKGuestLogin(Activity activity, SDKCallback callback);

    @Override
    public void sqSDKGoogleLogin(Activity activity, SDKCallback callback) {

    }

    @Override
    public abstract void sqSDKFacebookLogin(Activity activity, SDKCallback callback);

    @Override
    public void sqSDKPresentLoginView(Activity activity, SDKCallback callback) {

    }

    public void sqSDKTwitterLogin(Activity activity, SDKCallback callback) {

    }

    @Override
    public abstract void sqSDKAutoLogin(Activity activity, SDKCallback callback);

    @Override
    public void sqSDKBindPlatform(Activity activity, UserType userType, SDKCallback callback) {

    }

    @Override
    public void sqSDKUnbindPlatform(Activity activity, UserType userType, SDKCallback callback) {

    }

    @Override
    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {

    }

    @Override
    public abstract void sqSDKLogout(Context context, SDKCallback callback);

    @Override
    public abstract void sqSDKPresentOnlineChatView(Activity activity);

    @Override
    public abstract void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback);

    @Override
    public abstract void sqSDKInAppPurchase(Activity activity, String productId, String paySerial, String roleId, String roleName,
                                            String roleLevel, String serverId,String ext,SDKCallback callback);

    @Override
    public void sqSDKReportServerCode(Activity activity, String serverCode) {
        sqSDKReportServerCode(activity, serverCode, "", "");
    }

    @Override
    public abstract void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName);

    @Override
    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {

    }

    @Override
    public void sqSDKInAppPurchase(Activity activity, String productId,String paySerial, String roleId, String roleName,
                                   String roleLevel, String serverId, String ext,int purchaseType, SDKCallback callback) {
        // Type 1 goes to the abstract one-time purchase and type 2 to sqSDKSubscriptionPurchase.
        // Any other value, for example 3, only logs "purchaseType[3] error!", and the callback is
        // never called.
        if (purchaseType == 1) {
            sqSDKInAppPurchase(activity, productId, paySerial,roleId, roleName, roleLevel, serverId,ext,callback);
        } else if (purchaseType == 2) {
            sqSDKSubscriptionPurchase(activity, productId, paySerial, roleId, roleName, roleLevel, serverId, ext,callback);
        } else {
            LogHelper.e(TAG, "sqSDKInAppPurchase purchaseType[" + purchaseType + "] error!");
        }
    }

    /**
     * Not part of the interface and empty here, so a type 2 purchase does nothing unless a
     * subclass overrides this.
     */
    public void sqSDKSubscriptionPurchase(Activity activity, String productId,String paySerial, String roleId, String roleName,
                                   String roleLevel, String serverId, String ext,SDKCallback callback) {

    }

    public void sqSDKReportGoogleEvent(Context context, String label, String value) {

    }

    public void sqSDKReportFacebookEvent(Context context, String evenName, double valueToSum, String currency) {
    }

    @Override
    public void sqSDKPresentNoticeView(Context context, ShowViewCallback callback) {

    }

    @Override
    public void sqSDKFacebookShare(Activity activity, String id, String title, String url, String srvName, SDKCallback callback) {

    }

    @Override
    public void sqSDKPresentFacebookSocialCenter(Activity activity, String srvId, String srvName, String url) {

    }

    @Override
    public void sqSDKKakaoShare(Activity activity, String id, String title, String url, String srvName, SDKCallback callback) {

    }

    @Override
    public void sqSDKOpenWebFloatView(Activity activity, String srvId, String srvName, String webUrl) {

    }

    @Override
    public void sqSDKFBInGameFriendInfo(Activity activity, SDKCallback callback) {

    }

    @Override
    public void sqSDKInviteFBFriends(Activity activity, String title, String message, SDKCallback sdkCallback) {

    }

    @Override
    public void sqSDKGetDeepLinkData(Activity activity, Intent intent, SDKCallback callback) {

    }

    @Override
    public void sqSDKShareLink(Activity activity, String title, String message, String url, SocialType type, SDKCallback callback) {

    }

    @Override
    public void sqSDKPresentNaverSDKMainView(Activity activity) {

    }

    @Override
    public void sqSDKHuaweiLogin(Activity activity, SDKCallback callback) {

    }

    @Override
    public boolean sqSDKhasLogin() {
        // Answers from LoginManager's static state, not from anything held in this object.
        return LoginManager.hasLogin();
    }

    @Override
    public void sqSDKRequestGoogleSkuDetail(Activity activity, List<String> skuList, final SDKCallback callback) {
        // The callback is called on every path without a null check, so it must not be null. A
        // null or empty list answers 0 with a message at once, without contacting billing.
        LogHelper.i(TAG, "sqSDKRequestGoogleSkuDetail the skuList size = " + (skuList == null ? "0" : String.valueOf(skuList.size())));
        final Map<String, String> map = new HashMap<String, String>();
        if (skuList != null && skuList.size() != 0) {
            // Billing is reached only with a non-empty list, and it uses the GOOGLE_API_KEY value
            // from the SDK config map.
            String googleApiKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("GOOGLE_API_KEY");
            BillingApi.getInstance().requestGoogleSkuDetail(activity, googleApiKey, skuList, new FunctionCallback<JSONObject>() {
                @Override
                public void onFailure(int code, String msg) {
                    // The failure code is dropped; the caller gets only status 0 and the message.
                    map.put("msg", msg);
                    callback.onResult(0, map);
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // On success the JSON reply is converted into the map handed back with status
                    // 1.
                    callback.onResult(1, JsonUtil.jsonObject2Map(jsonObject));
                }
            });
        } else {
            LogHelper.i(TAG, "sqSDKRequestGoogleSkuDetail the skuList is empty");
            map.put("msg", "the skuList is empty!");
            callback.onResult(0, map);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        LogHelper.i(TAG, "the app keyhash: " + PackageUtil.getKeyHash(activity));
        // The launch intent is handled before ADPlugin.onCreate, which in turn needs
        // ADPlugin.initAdSdk to have run so that a request bundle is stored.
        IntentRequest.handleInboundIntent(activity, activity.getIntent());
        ADPlugin.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        LogHelper.i(TAG, "onStart");
        ADPlugin.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        LogHelper.i(TAG, "onResume");
        // ADPlugin.onResume reads the stored config map. SDK information is then reloaded from the
        // named config class, and user information is re-initialised on each resume.
        ADPlugin.getInstance().onResume(activity);
        SDKInformation.getInstance().reInitData(activity, "com.lanrato.riversdk.core.config.SDKConfig");
        UserInformation.getInstance().init(activity);
    }

    @Override
    public void onPause(Activity activity) {
        LogHelper.i(TAG, "onPause");
        ADPlugin.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        LogHelper.i(TAG, "onStop");
        ADPlugin.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        LogHelper.i(TAG, "onDestroy");
        ADPlugin.getInstance().onDestroy(activity);
        // After forwarding to ADPlugin, SDK data is cleared, and user information and the stored
        // real-time login data are cleared through the application context.
        SDKInformation.getInstance().clearData();
        UserInformation.getInstance().clearInfo(activity.getApplicationContext());

        LoginDao loginDao = new LoginDao();
        loginDao.clearRealtimeLoginData(activity.getApplicationContext());
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    protected void initSDKLocale(Activity activity) {
        // Picks the locale in this order: a stored non-zero code, then the LANGUAGE config value,
        // then the device language and country. Zero means no code has been stored.
        int sdkLocale = UserInformation.getInstance().getAppLocale();
        if (sdkLocale != 0) {
            Configuration configuration = SDKUtil.configSDKLocale(activity, sdkLocale);
            SDKUtil.configAppLanguage(configuration.locale.getLanguage(), configuration.locale.toString());
        } else {
            String language = SDKInformation.getInstance().getSdkConfigMap().getStringData("LANGUAGE");
            if (StringVerifyUtil.isNotEmpty(language)) {
                // LANGUAGE must be an integer string, or Integer.valueOf throws
                // NumberFormatException. The parsed code is stored so that the next call takes the
                // first branch.
                sdkLocale = Integer.valueOf(language);
                UserInformation.getInstance().setAppLocale(sdkLocale);
                Configuration config = SDKUtil.configSDKLocale(activity, sdkLocale);
                SDKUtil.configAppLanguage(config.locale.getLanguage(), config.locale.toString());
            } else {
                language = SDKInformation.getInstance().getLanguage();
                String country = SDKInformation.getInstance().getCountry();
                // Joined with a hyphen: for example, "en" and "US" give "en-US". This branch
                // changes only the app language and sets no SDK locale configuration.
                String locale = language + "-" + country;
                SDKUtil.configAppLanguage(language, locale);
            }
        }
    }

    protected void configSDKValue(String log_tag, boolean debugMode) {
        // The tag is always set, but LogHelper.init runs only in debug mode, so turning debug mode
        // off skips it entirely.
        LogHelper.LOG_TAG = log_tag;
        if (debugMode) {
            LogHelper.init(log_tag, debugMode);
        }
    }

    protected void handleInit(final Context context, final String log_tag, DataBundle metaDataBundle, SDKCallback initCallback) {
        // DebugMode is read with true as the fallback. Logging is set up before the callback
        // check, so it happens even when initCallback is null.
        boolean debugMode = metaDataBundle.getBoolData("RiverSDK.DebugMode", true);
        configSDKValue(log_tag, debugMode);

        String pid = metaDataBundle.getStringData("RiverSDK.Pid");
        String publishPlatform = metaDataBundle.getStringData("RiverSDK.PublishPlatform");
        // The init map needs the SDK config map already loaded in SDKInformation. It answers
        // status 1 with the package name, gid and ptCode from PRODUCTID and PTCODE, the device
        // type, and pid and channelId from the meta-data.
        if (initCallback != null) {
            Map<String, String> initData = new HashMap<String, String>();
            initData.put("packageName", context.getPackageName());
            initData.put("gid", SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID"));//游戏ID
            initData.put("ptCode", SDKInformation.getInstance().getSdkConfigMap().getStringData("PTCODE"));//平台ID
            initData.put("device", SDKInformation.getInstance().getDeviceType()); //设备类型
            initData.put("pid", pid);  //平台ID
            initData.put("channelId", publishPlatform); //渠道ID

            initCallback.onResult(1, initData);
        }
    }

    protected void errorCallback(int statusCode, String msg, SDKCallback callback) {
        // Nothing happens for a null callback. The status is passed through unchanged, and "msg"
        // is added only for a non-empty message, so the map may be empty.
        if (callback != null) {
            Map<String, String> map = new HashMap<String, String>();
            if (StringVerifyUtil.isNotEmpty(msg)) {
                map.put("msg", msg);
            }
            callback.onResult(statusCode, map);
        }
    }


}
