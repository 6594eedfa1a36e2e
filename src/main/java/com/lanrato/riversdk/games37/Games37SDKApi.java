package com.lanrato.riversdk.games37;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.ad.ADPlugin;
import com.lanrato.riversdk.core.api.RiverSDKBaseApiImpl;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.facebook.model.FBSocialParams;
import com.lanrato.riversdk.core.facebook.share.FacebookShare;
import com.lanrato.riversdk.core.facebook.social.FacebookSocialActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseType;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;
import com.lanrato.riversdk.core.share.SocialShareManager;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.functions.facebook.FBLoginBehavior;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;
import com.lanrato.riversdk.games37.login.dao.Games37LoginDao;
import com.lanrato.riversdk.games37.login.manager.Games37BindManagerImpl;
import com.lanrato.riversdk.games37.login.manager.Games37LoginManagerImpl;
import com.lanrato.riversdk.games37.purchase.manager.Games37PurchaseManagerImpl;
import com.lanrato.riversdk.games37.utils.BusinessCallUtil;
import com.lanrato.riversdk.games37.utils.Games37WebViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 37games 渠道的 SDK 实现
 */
public class Games37SDKApi extends RiverSDKBaseApiImpl {
    public static final String TAG = "Games37SDKApi";
    public static final String LOG_TAG = "Games37SDK";
    public static final String SDK_CONFIG_CLASS = "com.lanrato.riversdk.core.config.SDKConfig";
    // 安装激活上报地址的 meta-data
    public static final String INSTALL_URL_KEY = "RiverSDK.InstallUrl";
    // 游戏设的切换账号回调
    private static SDKCallback switchAccountCallback;

    @Override
    public void sqSDKInit(Activity activity, SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKInit");
        SDKInformation.getInstance().reInitData(activity, SDK_CONFIG_CLASS);
        UserInformation.getInstance().init(activity);
        initSDKLocale(activity);

        DataMap sdkConfigMap = SDKInformation.getInstance().getSdkConfigMap();
        DataBundle metaDataBundle = SDKInformation.getInstance().getMetaDataBundle();
        Bundle requestBundle = new Bundle();
        requestBundle.putString("url", metaDataBundle.getStringData(INSTALL_URL_KEY));
        requestBundle.putString("gameId", sdkConfigMap.getStringData("PRODUCTID"));
        requestBundle.putString("gameCode", sdkConfigMap.getStringData("GAMECODE"));
        ADPlugin.getInstance().initAdSdk(activity, sdkConfigMap, requestBundle);
        // Facebook 登录/绑定之前 Facebook SDK 须已初始化
        FacebookWrapper.getInstance().initFacebookSDK(activity.getApplicationContext());
        // 读回上次未补发成功的订单, 登录成功后提示游戏内补单
        ResupplyManager.getInstance().init(activity.getApplicationContext());

        handleInit(activity, LOG_TAG, metaDataBundle, callback);
    }

    @Override
    public void sqSDKGuestLogin(Activity activity, SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKGuestLogin");
        Games37LoginManagerImpl.doLoginAction(activity, UserType.ANYNOMOUS_TYPE, false, new LoginResultCallback(activity, callback));
    }

    @Override
    public void sqSDKFacebookLogin(Activity activity, SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKFacebookLogin");
        switchAccount(activity, UserType.FACEBOOK_TYPE, callback);
    }

    @Override
    public void sqSDKGoogleLogin(Activity activity, SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKGoogleLogin");
        switchAccount(activity, UserType.GOOGLE_TYPE, callback);
    }

    @Override
    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKAutoLogin");
        Games37LoginManagerImpl.doAutoLoginAction(activity, new LoginResultCallback(activity, callback));
    }

    @Override
    public void sqSDKBindPlatform(Activity activity, UserType userType, SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKBindPlatform userType = " + userType);
        Games37BindManagerImpl.bindPlatform(activity, userType, new BindResultCallback(callback));
    }

    @Override
    public void sqSDKUnbindPlatform(Activity activity, UserType userType, SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKUnbindPlatform userType = " + userType);
        Games37BindManagerImpl.unBindPlatform(activity, userType, new BindResultCallback(callback));
    }

    @Override
    public void sqSDKLogout(Context context, SDKCallback callback) {
        UserType userType = UserInformation.getInstance().getCurUserType();
        LogHelper.i(TAG, "sqSDKLogout userType = " + userType);
        Games37LoginManagerImpl.logout(context, userType, new GameResultCallback(callback));
    }

    @Override
    public void sqSDKPresentOnlineChatView(Activity activity) {
        LogHelper.i(TAG, "sqSDKPresentOnlineChatView");
        Games37WebViewUtils.openWebView(activity, WebViewUtil.WebType.AUTOCHAT, null);
    }

    @Override
    public void sqSDKPresentUserCenterView(final Activity activity, final ShowViewCallback callback) {
        LogHelper.i(TAG, "sqSDKPresentUserCenterView");
        // 个人中心地址由服务器下发; 获取失败时用上次保存的地址
        BusinessCallUtil.getUserCenterInfo(activity, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                if (data != null) {
                    Games37LoginDao.getInstance().setUserCenterUrl(activity, data.optString("USER_CENTER_URL"));
                }
                Games37WebViewUtils.openWebView(activity, WebViewUtil.WebType.ACCOUNT, callback);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(TAG, "getUserCenterInfo failure statusCode = " + statusCode + " msg = " + errorMsg);
                Games37WebViewUtils.openWebView(activity, WebViewUtil.WebType.ACCOUNT, callback);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                LogHelper.w(TAG, "getUserCenterInfo error statusCode = " + statusCode + " msg = " + errorMsg);
                Games37WebViewUtils.openWebView(activity, WebViewUtil.WebType.ACCOUNT, callback);
            }
        });
    }

    @Override
    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
        LogHelper.i(TAG, "sqSDKPresentFAQView");
        Games37WebViewUtils.openWebView(activity, WebViewUtil.WebType.FAQ, callback);
    }

    @Override
    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        // 切换帐号(如个人中心页面内切换)的结果经此回调游戏, 见 Games37LoginManagerImpl.switchAccountCallback2Game
        switchAccountCallback = callback;
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.SWITCH, callback);
    }

    @Override
    public void sqSDKInAppPurchase(Activity activity, String productId, String paySerial, String roleId, String roleName,
                                   String roleLevel, String serverId, String ext, SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKInAppPurchase productId = " + productId + " paySerial = " + paySerial);
        purchase(activity, new PurchaseInfo(productId, paySerial, roleId, roleName, roleLevel, serverId, ext,
                PurchaseType.ITEM_TYPE_APP), callback);
    }

    @Override
    public void sqSDKSubscriptionPurchase(Activity activity, String productId, String paySerial, String roleId, String roleName,
                                          String roleLevel, String serverId, String ext, SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKSubscriptionPurchase productId = " + productId + " paySerial = " + paySerial);
        purchase(activity, new PurchaseInfo(productId, paySerial, roleId, roleName, roleLevel, serverId, ext,
                PurchaseType.ITEM_TYPE_SUBS), callback);
    }

    // 购买界面从 SDKCallbackInstance 取游戏的回调
    private void purchase(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback) {
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE, callback);
        Games37PurchaseManagerImpl.purchase(activity, purchaseInfo, callback);
    }

    @Override
    public void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName) {
        LogHelper.i(TAG, "sqSDKReportServerCode serverCode = " + serverCode + " roleId = " + roleId + " roleName = " + roleName);
        // 角色等级不随上报给出: 沿用已保存的
        Games37LoginDao.getInstance().saveRoleInfo(activity, serverCode, roleId, roleName, Games37LoginDao.getInstance().getRoleLevel(activity));
        BusinessCallUtil.reportServerCodeAndRoleInfo(activity, serverCode, roleId, roleName, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                LogHelper.i(TAG, "reportServerCode succeeded");
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(TAG, "reportServerCode failure statusCode = " + statusCode + " msg = " + errorMsg);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                LogHelper.w(TAG, "reportServerCode error statusCode = " + statusCode + " msg = " + errorMsg);
            }
        });
    }

    @Override
    public void sqSDKPresentFacebookSocialCenter(Activity activity, String srvId, String srvName, String url) {
        LogHelper.i(TAG, "sqSDKPresentFacebookSocialCenter srvId = " + srvId + " srvName = " + srvName + " url = " + url);
        // 社交接口的域名: 调用给出的 url, 未给出时用配置的 FBSOCIAL_APP_HOST
        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("serverId", srvId);
        paramsBundle.putString("serverName", srvName);
        Intent intent = new Intent(activity, FacebookSocialActivity.class);
        intent.putExtra(FacebookSocialActivity.REQUEST_BUNDLE, fbSocialBundle(StringVerifyUtil.isNotEmpty(url) ? url : null));
        intent.putExtra(FacebookSocialActivity.PARAMS_BUNDLE, paramsBundle);
        activity.startActivity(intent);
    }

    @Override
    public void sqSDKFacebookShare(Activity activity, String id, String title, String url, String srvName, final SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKFacebookShare id = " + id + " title = " + title + " url = " + url + " srvName = " + srvName);
        // id 为成就id, url 为分享图片(游戏截图)的路径; 服务器与角色取游戏上报的角色信息
        Games37LoginDao loginDao = Games37LoginDao.getInstance();
        FacebookShare.getInstance().init(fbSocialBundle(null));
        FacebookShare.getInstance().facebookShareWithImage(activity, id, loginDao.getServerId(activity), loginDao.getRoleId(activity),
                loginDao.getRoleName(activity), url, new FacebookShare.ShareCallback() {
                    @Override
                    public void onFinished(int errorCode, String errorMsg) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("msg", errorMsg);
                        callback.onResult(errorCode, params);
                    }
                });
    }

    @Override
    public void sqSDKShareLink(Activity activity, String title, String message, String url, SocialType type, SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKShareLink type = " + type + " url = " + url);
        SocialShareManager.getInstance().shareToSocialApp(activity, title, message, type, url, callback);
    }

    @Override
    public void sqSDKFBInGameFriendInfo(Activity activity, SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKFBInGameFriendInfo");
        SocialShareManager.getInstance().getFBFriendInfo(activity, callback);
    }

    @Override
    public void sqSDKInviteFBFriends(Activity activity, String title, String message, SDKCallback sdkCallback) {
        LogHelper.i(TAG, "sqSDKInviteFBFriends title = " + title);
        SocialShareManager.getInstance().inviteFBFriends(activity, title, message, sdkCallback);
    }

    @Override
    public void sqSDKGetDeepLinkData(Activity activity, Intent intent, SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKGetDeepLinkData intent = " + intent);
        // intent 为空时解析启动游戏的 intent
        SocialShareManager.getInstance().getDeepLinkData(activity, intent == null ? activity.getIntent() : intent,
                new GameResultCallback(callback));
    }

    // Facebook 社交与分享接口的域名(host 为空时取配置)和签名密钥
    private Bundle fbSocialBundle(String host) {
        DataMap sdkConfigMap = SDKInformation.getInstance().getSdkConfigMap();
        Bundle bundle = new Bundle();
        bundle.putString(FBSocialParams.FBSOCIAL_APP_HOST, host != null ? host : sdkConfigMap.getStringData(FBSocialParams.FBSOCIAL_APP_HOST));
        bundle.putString(FBSocialParams.SECRETKEY, sdkConfigMap.getStringData(FBSocialParams.SECRETKEY));
        return bundle;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Facebook 与 Google 登录界面的结果
        Games37LoginManagerImpl.onActivityResult(activity, requestCode, resultCode, data);
    }

    // Facebook / Google 登录即切换账号: 游戏未设切换账号回调时, 游戏的回调即切换账号回调
    private void switchAccount(Activity activity, UserType userType, SDKCallback callback) {
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.SWITCH, switchAccountCallback != null ? switchAccountCallback : callback);
        DataBundle dataBundle = new DataBundle();
        dataBundle.putStringData(Games37LoginManagerImpl.USERTYPE, userType.toString());
        dataBundle.putIntData(Games37LoginManagerImpl.FB_LOGINBEHAVIOR, FBLoginBehavior.FACEBOOK_APP);
        Games37LoginManagerImpl.switchAccount(activity, dataBundle, new LoginResultCallback(activity, callback));
    }

    // 登录结果回调游戏: 管理类的键 (UID, GAME_TOKEN, IS_BIND_FB...) 由 switchAccountCallback2Game 转成游戏读取的键
    // (userId, sign, is_fb_bind...); 它回调切换账号回调, 故回调期间把本次的 callback 放在那里
    private static class LoginResultCallback implements ResultCallback<Map<String, String>> {
        private final Activity activity;
        private final SDKCallback callback;

        LoginResultCallback(Activity activity, SDKCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onSuccess(int statusCode, Map<String, String> params) {
            callback2Game(1, params.get("msg"), params);
            ResupplyManager.getInstance().showReInGameResupplyDialog(activity);
        }

        @Override
        public void onFailure(int statusCode, String errorMsg) {
            callback2Game(statusCode, errorMsg, null);
        }

        @Override
        public void onError(int statusCode, String errorMsg) {
            callback2Game(statusCode, errorMsg, null);
        }

        private void callback2Game(int code, String msg, Map<String, String> params) {
            SDKCallbackInstance callbacks = SDKCallbackInstance.getInstance();
            BaseCallback switchCallback = callbacks.getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
            callbacks.setCallback(SDKCallbackInstance.SDKCallbackType.SWITCH, callback);
            try {
                Games37LoginManagerImpl.switchAccountCallback2Game(activity, code, msg, params);
            } finally {
                callbacks.setCallback(SDKCallbackInstance.SDKCallbackType.SWITCH, switchCallback);
            }
        }
    }

    // 结果回调游戏: 成功为状态 1, 失败为其状态码与 msg
    private class GameResultCallback implements ResultCallback<Map<String, String>> {
        private final SDKCallback callback;

        GameResultCallback(SDKCallback callback) {
            this.callback = callback;
        }

        protected Map<String, String> toGameParams(Map<String, String> params) {
            return params;
        }

        @Override
        public void onSuccess(int statusCode, Map<String, String> params) {
            callback.onResult(1, toGameParams(params));
        }

        @Override
        public void onFailure(int statusCode, String errorMsg) {
            errorCallback(statusCode, errorMsg, callback);
        }

        @Override
        public void onError(int statusCode, String errorMsg) {
            errorCallback(statusCode, errorMsg, callback);
        }
    }

    // 绑定/解绑结果回调游戏: 管理类的键 (IS_BIND_FB, FB_NAME, ISLOGOUT...) 转成游戏读取的键 (is_fb_bind, fb_name, isLogout...)
    private class BindResultCallback extends GameResultCallback {

        BindResultCallback(SDKCallback callback) {
            super(callback);
        }

        @Override
        protected Map<String, String> toGameParams(Map<String, String> params) {
            Map<String, String> gameParams = new HashMap<String, String>();
            gameParams.put("msg", params.get("msg"));
            gameParams.put("userId", UserInformation.getInstance().getUserId());
            gameParams.put("is_gp_bind", params.get("IS_BIND_GP"));
            gameParams.put("gp_name", params.get("GP_NAME"));
            gameParams.put("is_fb_bind", params.get("IS_BIND_FB"));
            gameParams.put("fb_name", params.get("FB_NAME"));
            // 绑定的结果没有 ISLOGOUT: 不登出
            gameParams.put("isLogout", params.containsKey("ISLOGOUT") ? params.get("ISLOGOUT") : "0");
            return gameParams;
        }
    }
}
