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
}
