package com.lanrato.riversdk.games37.utils;

import android.app.Activity;
import android.content.Intent;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.model.WebViewUrlParamsKey;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.core.webveiew.view.DefaultWebContentView;
import com.lanrato.riversdk.games37.login.dao.Games37LoginDao;
import com.lanrato.riversdk.games37.model.Games37JSMethod;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 37games 的网页: 客服(FAQ)、在线客服、个人中心、充值与选择支付方式页面,
 * 以 WebViewActivity 打开, 注入 Games37JSMethod 供页面调用
 */
public class Games37WebViewUtils extends WebViewUtil {

    public static final String TAG = "Games37WebViewUtils";

    /** 页面中 js 调用客户端的对象名 */
    public static final String INJECT_OBJECT_NAME = "RvSDK";
    public static final String JS_METHOD_CLASS_PATH = "com.lanrato.riversdk.games37.model.Games37JSMethod";
    public static final String ACTIVITY_PRESENTER_CLASS_PATH = "com.lanrato.riversdk.games37.presenter.Games37WebActivityPresenter";
    public static final String PURCHASEINFO = "PURCHASEINFO";

    /**
     * 打开 SDK 内的网页, callback 接收页面显示/关闭
     */
    public static void openWebView(Activity activity, WebType webType, ShowViewCallback callback) {
        String url = wrapperSessionRequestURL(activity, getWebUrl(activity, webType), null);
        LogHelper.i(TAG, "openWebView webType = " + webType + " url = " + url);
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.w(TAG, "openWebView the url of " + webType + " is empty!");
            return;
        }
        startWebViewActivity(activity, createIntent(activity, url), callback);
    }

    /**
     * 打开选择支付方式页面, 页面选择 Google Play 时按 purchaseInfo 购买
     */
    public static void openSelectPaymentWebView(Activity activity, WebType webType, PurchaseInfo purchaseInfo, ShowViewCallback callback) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put(WebViewUrlParamsKey.PRODUCTID, purchaseInfo.getProductId());
        params.put(WebViewUrlParamsKey.CPORDERID, purchaseInfo.getCpOrderId());
        params.put(WebViewUrlParamsKey.SERVERID, purchaseInfo.getServerId());
        params.put(WebViewUrlParamsKey.ROLEID, purchaseInfo.getRoleId());
        params.put(WebViewUrlParamsKey.ROLENAME, purchaseInfo.getRoleName());
        params.put(WebViewUrlParamsKey.ROLELEVEL, purchaseInfo.getRoleLevel());
        params.put(WebViewUrlParamsKey.REMARK, purchaseInfo.getRemark());
        String url = wrapperSessionRequestURL(activity, getWebUrl(activity, webType), params);
        LogHelper.i(TAG, "openSelectPaymentWebView webType = " + webType + " url = " + url);
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.w(TAG, "openSelectPaymentWebView the url of " + webType + " is empty!");
            return;
        }
        Intent intent = createIntent(activity, url);
        intent.putExtra(WebViewActivity.CONTENT_VIEW_PATH, SelectPaymentContentView.class.getName());
        intent.putExtra(PURCHASEINFO, purchaseInfo);
        startWebViewActivity(activity, intent, callback);
    }

    /**
     * 在 url 后拼接当前会话的参数(游戏、帐号、角色、签名), params 为附加参数
     */
    public static String wrapperSessionRequestURL(Activity activity, String url, Map<String, Object> params) {
        DataMap sdkConfigMap = SDKInformation.getInstance().getSdkConfigMap();
        String gameId = sdkConfigMap.getStringData("PRODUCTID");
        String secretKey = sdkConfigMap.getStringData("SECRETKEY");
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        Games37LoginDao loginDao = Games37LoginDao.getInstance();

        Map<String, Object> sessionParams = new LinkedHashMap<String, Object>();
        sessionParams.put(WebViewUrlParamsKey.GAMEID, gameId);
        sessionParams.put(WebViewUrlParamsKey.GAMECODE, sdkConfigMap.getStringData("GAMECODE"));
        sessionParams.put(WebViewUrlParamsKey.USERID, UserInformation.getInstance().getUserId());
        sessionParams.put(WebViewUrlParamsKey.LOGINACCOUNT, loginAccount);
        sessionParams.put(WebViewUrlParamsKey.LOGINTOKEN, UserInformation.getInstance().getLoginToken());
        sessionParams.put(WebViewUrlParamsKey.SERVERID, loginDao.getServerId(activity));
        sessionParams.put(WebViewUrlParamsKey.ROLEID, loginDao.getRoleId(activity));
        sessionParams.put(WebViewUrlParamsKey.ROLENAME, loginDao.getRoleName(activity));
        sessionParams.put(WebViewUrlParamsKey.LANGUAGE, UserInformation.getInstance().getAppLanguage());
        sessionParams.put(WebViewUrlParamsKey.DEVICE, SDKInformation.getInstance().getDeviceType());
        sessionParams.put(WebViewUrlParamsKey.IS_SDK, "1");
        sessionParams.put(WebViewUrlParamsKey.VERSION, getPhoneVersion());
        sessionParams.put(WebViewUrlParamsKey.TIMESTAMP, timeStamp);
        sessionParams.put(WebViewUrlParamsKey.SIGN, MD5Util.getMd5(gameId + loginAccount + timeStamp + secretKey));
        if (params != null) {
            sessionParams.putAll(params);
        }
        return parseMap2URL(url, sessionParams);
    }

    /** 各页面的地址: 个人中心取服务器下发的地址, 其余取配置 */
    private static String getWebUrl(Activity activity, WebType webType) {
        DataMap sdkConfigMap = SDKInformation.getInstance().getSdkConfigMap();
        switch (webType) {
            case FAQ:
                return sdkConfigMap.getStringData("FAQ_URL");
            case AUTOCHAT:
                return sdkConfigMap.getStringData("ONLINE_CHAT_URL");
            case ACCOUNT:
                return Games37LoginDao.getInstance().getUserCenterUrl(activity);
            case RECHARGE:
                return sdkConfigMap.getStringData("RECHARGE_URL");
            case SELECT_RECHARGE:
                return sdkConfigMap.getStringData("SELECT_RECHARGE_URL");
            default:
                return "";
        }
    }

    private static Intent createIntent(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(WebViewActivity.JS_METHOD_CLASS_PATH, JS_METHOD_CLASS_PATH);
        intent.putExtra(WebViewActivity.INJECT_OBJECT_NAME, INJECT_OBJECT_NAME);
        intent.putExtra(WebViewActivity.ACTIVITY_PRESENTER_CLASS_PATH, ACTIVITY_PRESENTER_CLASS_PATH);
        intent.putExtra(WebViewActivity.URL, url);
        return intent;
    }

    private static void startWebViewActivity(Activity activity, Intent intent, ShowViewCallback callback) {
        if (CommonUtils.isValidActivity(activity)) {
            // WebViewActivity 显示/关闭时回调
            SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, callback);
            activity.startActivity(intent);
        }
    }

    /**
     * 选择支付方式页面的内容View: 把购买信息交给注入的 Games37JSMethod
     */
    public static class SelectPaymentContentView extends DefaultWebContentView {

        public SelectPaymentContentView(Activity activity, DataBundle dataBundle) {
            super(activity, dataBundle);
            if (sdkJSMethod instanceof Games37JSMethod) {
                ((Games37JSMethod) sdkJSMethod).setPurchaseInfo((PurchaseInfo) dataBundle.getSerializableData(PURCHASEINFO));
            }
        }
    }
}
