package com.lanrato.riversdk.core.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.share.SocialType;

import java.util.List;

/**
 * RiverSDK SDK-接口
 *
 */
public interface RiverSDKBaseApi {

    /**
     * 初始化
     *
     * @param activity
     */
    void sqSDKInit(Activity activity);

    /**
     * 初始化
     *
     * @param activity
     */
    void sqSDKInit(Activity activity, SDKCallback callback);

    /**
     * 设置SDK界面语言，跟随游戏
     *
     * @param activity
     * @param iso iso码，country-language
     */
    void sqSDKSetLocalLanguage(Activity activity, int iso);

    /**
     * 重置并显示游客或者FB的登录窗口,包含游客登录和FaceBook登录
     *
     * @param activity
     * @param callback 登录回调，成功时返回UserInfo{userType, openId, token}
     */
    void sqSDKPresentLoginView(Activity activity, SDKCallback callback);

    /**
     * 游客登录
     *
     * @param callback 登录回调，成功时返回UserInfo{userType, openId, token}
     */
    void sqSDKGuestLogin(Activity activity, SDKCallback callback);

    /**
     * Google登录
     *
     * @param callback 登录回调，成功时返回UserInfo{userType, openId, token}
     */
    void sqSDKGoogleLogin(Activity activity, SDKCallback callback);

    /**
     * FaceBook登录
     *
     * @param callback 登录回调，成功时返回UserInfo{userType, openId, token}
     */
    void sqSDKFacebookLogin(Activity activity, SDKCallback callback);

    /**
     * Twitter登录
     *
     * @param activity
     * @param callback
     */
    void sqSDKTwitterLogin(Activity activity, SDKCallback callback);

    /**
     * Huawei login; the base implementation leaves it empty and never invokes the callback.
     */
    void sqSDKHuaweiLogin(Activity activity, SDKCallback callback);


    /**
     * 自动登录，包含游客登录， FaceBook授权登录和{@link #sqSDKPresentLoginView}
     *
     * @param activity
     * @param callback 登录回调，成功时返回UserInfo{userType, openId, token}
     */
    void sqSDKAutoLogin(Activity activity, SDKCallback callback);


    /**
     * 检查当前SDK的登录状态
     *
     * @return 已登录时为true
     */
    boolean sqSDKhasLogin();

    /**
     * 平台绑定
     *
     * @param activity
     * @param userType
     * @param callback
     */
    void sqSDKBindPlatform(Activity activity, UserType userType, SDKCallback callback);

    /**
     * 平台解绑
     *
     * @param activity
     * @param userType
     * @param callback
     */
    void sqSDKUnbindPlatform(Activity activity, UserType userType, SDKCallback callback);

    /**
     * 登出
     *
     * @param context
     * @param callback 登出回调
     */
    void sqSDKLogout(Context context, SDKCallback callback);

    /**
     * 联系客服
     *
     * @param activity
     */
    void sqSDKPresentOnlineChatView(Activity activity);

    /**
     * 重置并显示个人中心窗口
     *
     * @param activity
     * @param callback 显示状态回调
     */
    void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback);

    /**
     * 重置并显示FAQ按钮 不包含点击事件
     *
     * @param activity
     * @param callback 显示状态回调
     */
    void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback);

    /**
     * 应用内购买
     * @param activity 上下文
     * @param productId 商品id, googleplay中的商品id渠道id
     * @param paySerial cp订单号
     * @param roleId 角色id
     * @param roleName 角色名称
     * @param roleLevel 角色级别
     * @param serverId 服务器id
     * @param purchaseType 购买类型  1 表示一次性商品购买。2 表示订阅类商品购买
     * @param callback 回调接口
     */
    void sqSDKInAppPurchase(Activity activity, String productId, String paySerial, String roleId, String roleName,
                            String roleLevel, String serverId,String ext, int purchaseType,SDKCallback callback);

    /**
     * One-time purchase without a type. The overload with purchaseType routes type 1 here.
     */
    void sqSDKInAppPurchase(Activity activity, String productId, String paySerial, String roleId, String roleName,
                            String roleLevel, String serverId,String ext,SDKCallback callback);

    /**
     * 上报角色选服信息
     * @param activity 上下文
     * @param serverCode 服务器id
     * @param roleId 角色id
     * @param roleName 角色名称
     */
    void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName);

    /**
     * 上报角色选服信息
     */
    void sqSDKReportServerCode(Activity activity, String code);

    /**
     * 上报google event 事件
     *
     * @param label
     * @param value
     */
    void sqSDKReportGoogleEvent(Context context, String label, String value);

    /**
     * 上报Facebook event 事件
     *
     * @param context
     * @param evenName
     * @param valueToSum
     * @param currency
     */
    void sqSDKReportFacebookEvent(Context context, String evenName,double valueToSum, String currency);

    /**
     * 显示公告界面
     *
     * @param context
     * @param callback
     */
    void sqSDKPresentNoticeView(Context context, ShowViewCallback callback);

    /**
     * facebook分享
     *
     * @param id 唯一id
     * @param title 分享的标题
     * @param url 网址
     * @param srvName 服务器名称或简单描述
     */
    void sqSDKFacebookShare(Activity activity, String id, String title, String url, String srvName, SDKCallback callback);

    /**
     * 显示Facebook游戏社交中心的大厅界面
     *
     * @param activity
     * @param srvId
     * @param srvName
     */
    void sqSDKPresentFacebookSocialCenter(Activity activity, String srvId, String srvName, String url);

    /**
     * Kakao分享
     *
     * @param id 唯一id
     * @param title 分享的标题
     * @param url 网址
     * @param srvName 服务器名称或简单描述
     * @param callback
     */
    void sqSDKKakaoShare(Activity activity, String id, String title, String url, String srvName, SDKCallback callback);

    /**
     * 以浮层的形式打开webview显示
     *
     * @param srvId server Id
     * @param srvName server name
     * @param webUrl web url
     */
    void sqSDKOpenWebFloatView(Activity activity, String srvId, String srvName, String webUrl);


    /**
     * 打开选择好友的对话框，并获取已玩同款游戏的好友
     *
     * @param activity
     * @param callback
     */
    void sqSDKFBInGameFriendInfo(Activity activity, SDKCallback callback);

    /**
     * 邀请好友
     *
     * @param activity
     * @param title
     * @param message
     * @param sdkCallback
     */
    void sqSDKInviteFBFriends(Activity activity, String title, String message, SDKCallback sdkCallback);

    /**
     * 获取deepLink 数据
     *
     * @param activity
     * @param intent 为空时，会获取导入app的intent；
     * 非空时，解析外部获取的intent
     * @param callback
     */
    void sqSDKGetDeepLinkData(Activity activity, Intent intent, SDKCallback callback);

    /**
     * 多分享
     *
     * @param title
     * @param message
     * @param url
     * @param type
     */
    void sqSDKShareLink(Activity activity, String title, String message, String url, SocialType type,
                        SDKCallback callback);

    /**
     * 进入Naver社区界面
     */
    void sqSDKPresentNaverSDKMainView(Activity activity);

    /**
     * Queries Google Play product details for the given SKUs. In the base implementation a null or
     * empty list answers code 0 with a "msg" entry, success answers 1 with the JSON as a map, and
     * callback must not be null.
     */
    void sqSDKRequestGoogleSkuDetail(Activity activity, List<String> skuList, final SDKCallback callback);

    /**
     * 设置账号切换的回调
     */
    void sqSDKSetSwitchAccountCallback(SDKCallback callback);


    /*
     *生命周期回调
     */
    void onCreate(Activity activity);

    /**
     * Lifecycle calls must be forwarded from the host activity's matching callbacks. The base
     * implementation passes onCreate and onResume to ADPlugin, which needs initAdSdk to have run
     * first.
     */
    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Intent intent);

    /**
     * Forward the host activity's result here; the base implementation ignores it.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
