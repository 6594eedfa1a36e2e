/*
 * String keys for URL query parameters and parameter maps used by the WebView code. The class is
 * final and has only constants, no state or behavior. Several keys name similar data under
 * different wire spellings, so the name a receiving page expects decides which constant to use.
 */
package com.lanrato.riversdk.core.webveiew.model;

public final class WebViewUrlParamsKey {


    public static final String TOKEN = "token";

    public static final String FORWARD = "forward";
    public static final String APPS = "apps";
    public static final String SIGN = "sign";
    public static final String TIMESTAMP = "timeStamp";

    /**
     * SERVER_ID sends the short name "sid", while SERVERID below sends "serverId"; the two are
     * separate parameters.
     */
    public static final String SERVER_ID = "sid";
    /**
     * GAME_ID ("game_id") and GAMEID ("gameId") differ only in spelling and produce different
     * keys.
     */
    public static final String GAME_ID = "game_id";
    public static final String GAMEID = "gameId";
    /**
     * ROLE_ID ("role_id") is separate from ROLEID ("roleId") further down.
     */
    public static final String ROLE_ID = "role_id";
    public static final String VERSION = "version";

    /**
     * These three login keys are grouped here.
     */
    public static final String LOGIN_UID = "loginUID";
    public static final String LOGIN_TIMESTAMP = "loginTimestamp";
    public static final String LOGIN_SIGN = "loginSign";

    public static final String LANG = "lang";
    /**
     * Same text as the literal "url" that WebViewUtil.parseMap2URL(Map) requires and takes out of
     * the map as the base address.
     */
    public static final String URL = "url";
    public static final String IS_SDK = "is_sdk";
    public static final String GPID = "gpid";
    public static final String GAMECODE = "gameCode";
    public static final String FBID = "fbid";
    public static final String UID = "uid";
    public static final String USERNAME = "userName";


    public static final String IF_BACK = "if_back";

    public static final String WEBVIEW_TOKEN = "webViewToken";

    public static final String PARAMS = "params";
    public static final String PLAT = "plat";
    public static final String IS_LOGIN = "is_login";
    public static final String REMARK = "remark";
    public static final String ZONE = "zone";


    // for intl
    //--------------------------------------------------
    public static final String MTOKEN = "mtoken";
    public static final String MTIMESTAMP = "mtimestamp";
    public static final String ACTION = "action";
    public static final String CPORDERID = "cpOrderId";
    public static final String COUNTRY = "country";
    public static final String DEVICE = "device";
    public static final String DOMAIN = "domain";
    public static final String INCLUDENAME = "includeName";
    public static final String LOGINNAME = "loginName";
    public static final String PACKAGENAME = "packageName";
    public static final String PAYAGAIN = "payAgain";
    /**
     * PLATFORM has the same value as PLAT, so in one map a put under either key overwrites the
     * other.
     */
    public static final String PLATFORM = "plat";


    public static final String SCID = "scid";             //游戏ID

    public static final String PRODUCTID = "productId";   //商品ID
    public static final String USERID = "userId";         //用户ID
    public static final String CID = "cid";              //渠道ID

    public static final String ROLEID = "roleId";         //角色ID
    public static final String ROLENAME = "roleName";       //角色名称
    public static final String ROLELEVEL = "roleLevel";      //角色等级
    public static final String SERVERID = "serverId";     //角色服务器ID
    public static final String REVIEWSTATE = "reviewState";
    public static final String HIDE_SDK_LOGO = "hideSDKLogo"; //是否隐藏SDK的Logo

    public static final String LANGUAGE = "language";

    public static final String PLATFORMID = "platformId";


    public static final String APILEVEL = "apiLevel";     //api 版本
    public static final String LOGINACCOUNT = "loginAccount"; //登录帐号
    public static final String LOGINTOKEN = "loginToken"; //登录token
    public static final String SDKTOKEN = "sdkToken";     //sdk token
    public static final String SDKTOKENDATA = "sdkTokenData"; //sdk tokenData
    public static final String APPLANGUAGE = "appLanguage";


    /**
     * The name in the trailing comment is kept as written.
     */
    public static final String DEVICEPLATE = "devicePlate";  //设备来源

    public static final String ORIGIN = "origin";
    //--------------------------------------------------

}
