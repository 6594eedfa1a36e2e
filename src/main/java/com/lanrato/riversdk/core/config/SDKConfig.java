package com.lanrato.riversdk.core.config;

/**
 * SDK 配置: 每个静态字段是一个配置项, SDKInformation 通过反射读入 sdkConfigMap.
 * The values here are made-up values of this build, no real keys.
 */
public class SDKConfig {
    // 游戏ID
    public static String PRODUCTID = "1037";
    // 游戏编码
    public static String GAMECODE = "zombie37";
    // 平台编码
    public static String PTCODE = "37games";
    // 签名密钥
    public static String SECRETKEY = "zombie37-standin-secret";
    public static String FACEBOOK_APP_ID = "370000000000037";
    // Google Play 结算公钥
    public static String GOOGLE_API_KEY = "zombie37-standin-billing-key";
    public static String APPFLYER_KEY = "zombie37-standin-af-key";
    public static String ADWORDS_APP_ID = "";
    public static String ADWORDS_APP_INSTALL_LABEL = "";
    public static String ADWORDS_APP_INSTALL_VALUE = "";
    public static String ADWORDS_PURCHASE_LABEL = "";
    // 语言编号, 空则跟随系统
    public static String LANGUAGE = "";
    public static String USER_MODE = "";
    // Facebook 社交中心与分享接口的域名(以 / 结尾)
    public static String FBSOCIAL_APP_HOST = "https://social.service.example/";
    // 网页地址: 客服(FAQ)、在线客服、充值、选择支付方式
    public static String FAQ_URL = "https://help.service.example/faq";
    public static String ONLINE_CHAT_URL = "https://help.service.example/chat";
    public static String RECHARGE_URL = "https://shop.service.example/en/recharge";
    public static String SELECT_RECHARGE_URL = "https://shop.service.example/en/select_payment";
}
