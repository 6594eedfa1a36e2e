/*
 * Holds request parameters in a String-to-String HashMap. Each of the four constructors first
 * calls putPublicParams, which reads common device, app and user fields from the SDKInformation,
 * UserInformation and ADPlugin singletons. Three of the constructors then copy caller data from
 * JSON text, a Map or a Bundle on top, so a caller key equal to a common key replaces it. Every
 * copied value becomes text. getValue reads with an empty-string fallback, and toString renders
 * the entries as one JSON object. The public constants are key names also used elsewhere, such as
 * in LoginManager's error report.
 */
package com.lanrato.riversdk.core.model;

import android.os.Bundle;

import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.ad.ADPlugin;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求参数及工具
 */
public class RequestEntity extends HashMap<String, String> implements
        Serializable {


    /**
     * Fixed so that serialized instances stay readable while the class changes in compatible ways.
     */
    private static final long serialVersionUID = 3923922302930290L;
    // 参数对应关系
    public static final String MAC = "mac";
    public static final String IP = "ip";
    public static final String SDKVERSION = "sdkVersion";
    public static final String GAMEPAY = "gamePay";
    public static final String LOCALMONEY = "localMoney";
    public static final String LOCALCURRENCY = "localCurrency";
    public static final String URLVER = "urlVer";
    public static final String URL = "url";
    public static final String SERVERID = "serverId";
    public static final String TYPE = "type";
    public static final String SID = "sid";
    public static final String DATASIGNATURE = "dataSignature";
    public static final String CPORDERID = "cpOrderId";
    public static final String PURCHASEDATA = "purchaseData";
    public static final String GAMEID = "gameId";
    public static final String ROLEID = "roleId";
    public static final String TXID = "txid";
    public static final String PRODUCTID = "productId";
    public static final String PARAMS = "params";
	public static final String IMEI = "imei";
    public static final String PACKAGEVERSION = "packageVersion";
    public static final String SIGN = "sign";
    public static final String CUSTOMUSERID = "customUserId";

    public static final String LOGINACCOUNT = "loginAccount";
    /**
     * The key here is "timestamp"; TIMESTAMP below uses "timeStamp" and TS uses "ts", so the three
     * are distinct keys.
     */
    public static final String FB_TIMESTAMP = "timestamp";
    public static final String THIRDPLATFORM = "thirdPlatForm";
    public static final String PACKAGENAME = "packageName";
    public static final String PUBLISHPLATFORM = "publishPlatForm";
    public static final String SDKCHANNEL = "sdkChannel";
    public static final String ACCESSTOKEN = "accessToken";

    /**
     * Shares the value "code" with CODE below, so both constants address the same map entry.
     */
    public static final String AUTHCODE = "code";
    public static final String AUTHSECRET = "authSecret";
    public static final String AUTHTOKEN = "authToken";

    public static final String BINDACCOUNT = "bindAccount";
    public static final String LOGINNAME = "loginName";
    public static final String LOGINPWD = "loginPwd";

    /**
     * Snake-case keys kept apart from the camel-case ones above: LOGIN_ACCOUNT is not
     * LOGINACCOUNT, and GAME_ID is not GAMEID.
     */
    public static final String LOGIN_ACCOUNT = "login_account";
    public static final String GAME_ID = "game_id";
    public static final String PW = "pw";

    public static final String PTCODE = "ptCode";
    public static final String USER = "user";
    public static final String DATA = "data";
    public static final String CODE = "code";
    public static final String RETRY = "retry";

    public static final String COUNTRY = "country";
    public static final String GPID = "gpid";
    public static final String DIFFERENCE = "difference";

    public static final String LANGUAGE = "language";
    public static final String USERID = "userId";
    public static final String GAMECODE = "gameCode";
    public static final String LOGINTOKEN = "loginToken";
    public static final String LOGINID = "loginId";
    public static final String ANDROIDID            = "androidid";
    public static final String ERRORCODE = "errorCode";
    public static final String MSG = "msg";
    public static final String CHANNELID = "channelId";
    /**
     * The constant name differs from its key, which is "gameServerId".
     */
    public static final String SERVERCODE = "gameServerId";
    public static final String NETTYPE = "netType";
    public static final String APPS = "apps";
    public static final String ORDERID = "orderId";

    public static final String CONFIG_ID = "config_id";
    public static final String ROLE_ID = "role_id";

    public static final String APPLICATIONID = "applicationID";
    public static final String DEVICE = "device";
    public static final String DEVICEMODEL = "deviceModel";
    public static final String PHONEMODEL = "phoneModel";
    public static final String UEANDROIDID          = "ueAndroidId";
    public static final String FIREBASETOKEN = "firebaseToken";
    public static final String FIREBASEPROJECTID = "firebaseProjectId";
    public static final String REQUESTID = "requestId";
    public static final String IDTOKEN              = "idToken";
    public static final String PLAYERID             = "playerId";
    public static final String PLAYERSIGN           = "playerSign";
    /**
     * ONESTORE_APPID and APPID both hold "appId", so setting either overwrites the other.
     */
    public static final String ONESTORE_APPID       = "appId";
    public static final String FRIEND_LIST          = "friendList";
    public static final String LIST                  = "list";
    public static final String OSVERSION              = "osVersion";
    public static final String APPID                  = "appId";
    public static final String PLAYERLEVEL            = "playerLevel";
    public static final String REMARK                 = "remark";
    public static final String TOKEN                  = "token";
    public static final String INVITEES               = "invitees";
    public static final String MERCHANTID             = "merchantId";
    public static final String ADVERTISER             = "advertiser";
    public static final String APP_LANGUAGE           = "appLanguage";
    public static final String IS_FIRST               = "isFirst";
    public static final String DEVICEPLATE            = "devicePlate";
    public static final String REWARD_TYPE            = "rewardType";
    public static final String REWARD_ID              = "rewardId";
    public static final String SHARE_TYPE             = "shareType";
    /**
     * The key keeps its exact case, "Isdblink", and map keys are case-sensitive.
     */
    public static final String IS_DBLINK              = "Isdblink";
    public static final String ID                     = "id";
    public static final String UID                    = "uid";
    public static final String TIMESTAMP              = "timeStamp";
    public static final String TS                     = "ts";

    public static final String POST_ID  = "postId";
    /**
     * The value is the upper-case text "SEND_ID", unlike the camel-case keys around it.
     */
    public static final String SEND_ID  = "SEND_ID";
    public static final String ACTION = "action";
    public static final String STONE = "stone";
    public static final String ROLENAME = "roleName";
    /**
     * Each camel-case role key has a snake-case twin, such as roleName and role_name, and the two
     * are separate entries.
     */
    public static final String ROLE_NAME = "role_name";
    public static final String ROLELEVEL = "roleLevel";
    public static final String ROLE_LEVEL = "role_level";
    public static final String USER_MODE = "userMode";
    public static final String PURCHASE_TYPE = "purchaseType";

    public static final String RECORD_LIST = "record_list";
    public static final String REWARD_LIST = "reward_list";

    /////////////////////////////////////// 公用信息/////////////////////////////////
    private static final String RATIO = "ratio";
    private static final String BATTERY = "battery";// 电池电量
    private static final String TIMEZONE = "timeZone"; // 时区

    public RequestEntity() {

        // Even an empty request starts with all the common fields, so isEmpty is false right after
        // construction.
        putPublicParams();
    }

    public RequestEntity(String requestParams) {
        // Common fields go in first, so keys in the JSON text with the same name, such as
        // language, replace them.
        putPublicParams();
        JSONObject jo;
        try {
            // Invalid JSON text is only logged, leaving the entity with just the common fields.
            jo = new JSONObject(requestParams);

            JSONArray ja = jo.names();
            // names() 在没有字段时返回 null
            int size = ja == null ? 0 : ja.length();

            for (int i = 0; i < size; i++) {
                String key = ja.get(i).toString();
                // Every value becomes text: for {"id":12,"o":{"a":1}} the stored values are 12 and
                // {"a":1} as strings, and a JSON null is stored as "null".
                String value = String.valueOf(jo.opt(key));

                this.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param params 必须是 java object
     */
    public RequestEntity(Map<String, Object> params) {
        // The map must not be null, since keySet is called on it directly; its entries are put
        // after the common fields and so override them.
        putPublicParams();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            // String.valueOf never returns null here: a null value is stored as "null", 7 as "7",
            // and an empty string as "".
            String value = String.valueOf(params.get(key));

            if (value == null || value.isEmpty()) {
                put(key, "");
            } else {
                put(key, value);
            }
        }
    }

    /**
     * 将android 中的Bundle内的数据转换成RequestEntity对象
     *
     * @param bundle 必须是 java object :
     *                     /Boolean/Integer/Float/Char/Double/Byte/Long/Short/
     *                     String/CharSequence
     */
    public RequestEntity(Bundle bundle) {
        // As with the Map form, bundle entries override any common field with the same key.
        putPublicParams();
        Set<String> keys = bundle.keySet();

        for (String key : keys) {
            Object obj = bundle.get(key);
            // A null bundle value likewise becomes "null"; other objects use their toString, so
            // Boolean true gives "true".
            String value = String.valueOf(obj);

            if (value == null || value.isEmpty()) {
                put(key, "");
            } else {
                put(key, value);
            }
        }
    }

    // 公用的请求映射关系
    private void putPublicParams() {
        // Runs first in every constructor. Values are read from the SDKInformation,
        // UserInformation and ADPlugin singletons at construction time, so later changes to those
        // singletons do not reach an existing entity.
        put(PACKAGENAME, SDKInformation.getInstance().getPackageName());
        put(GPID, SDKInformation.getInstance().getGpid());
        put(MAC, SDKInformation.getInstance().getMac());
        put(PACKAGEVERSION, SDKInformation.getInstance().getPackageVersion());
        put(PUBLISHPLATFORM, SDKInformation.getInstance().getMetaDataBundle().getStringData(MetaDataKey.PUBLISH_PLATFORM));
        put(PHONEMODEL, SDKInformation.getInstance().getDeviceModel());
        put(ANDROIDID, SDKInformation.getInstance().getDeviceID());
        put(UEANDROIDID, SDKInformation.getInstance().getUeDeviceID());
        put(IMEI, SDKInformation.getInstance().getImei());
        put(NETTYPE, SDKInformation.getInstance().getNetType());
        put(APPS, ADPlugin.getInstance().getApps());
        put(CUSTOMUSERID, SDKInformation.getInstance().getCustomUserID());
        put(LANGUAGE, SDKInformation.getInstance().getLanguage());
        put(COUNTRY, SDKInformation.getInstance().getCountry());
        put(OSVERSION, SDKInformation.getInstance().getOsVersion());
        put(SDKVERSION, SDKInformation.getInstance().getMetaDataBundle().getStringData(MetaDataKey.SDK_VERSION));
        put(PTCODE, SDKInformation.getInstance().getSdkConfigMap().getStringData("PTCODE"));
        put(DEVICEPLATE, SDKInformation.getInstance().getDeviceType());
        // CHANNELID is filled from the same PUBLISH_PLATFORM metadata as PUBLISHPLATFORM above, so
        // both keys carry one value.
        put(CHANNELID, SDKInformation.getInstance().getMetaDataBundle().getStringData(MetaDataKey.PUBLISH_PLATFORM));
        put(TIMEZONE, SDKInformation.getInstance().getTimeZone());
        put(BATTERY, SDKInformation.getInstance().getBattery());
        put(RATIO, SDKInformation.getInstance().getRatio());
        // Converted with String.valueOf because the map holds only strings.
        put(IS_FIRST, String.valueOf(UserInformation.getInstance().getFirstRunFlag()));
        put(IS_DBLINK, String.valueOf(UserInformation.getInstance().getDeeplinkFlag()));
        // DEEP_LINK_URL is declared at the end of the class; as a compile-time constant it can be
        // used here.
        put(DEEP_LINK_URL, UserInformation.getInstance().getDeepLinkURL());
        put(APP_LANGUAGE, UserInformation.getInstance().getAppLanguage());
        put(THIRDPLATFORM, UserInformation.getInstance().getThirdPlatform());
        put(ADVERTISER, SDKInformation.getInstance().getAdvertiser());
        put(USER_MODE, SDKInformation.getInstance().getSdkConfigMap().getStringData("USER_MODE"));
    }

    /**
     * 获取 key 对应的 value, 不存在时返回空串
     */
    public String getValue(String key) {
        String result = "";

        // Returns "" for an empty key, a missing key or a key mapped to null, so callers never get
        // null.
        if (StringVerifyUtil.isNotEmpty(key) && containsKey(key)) {
            result = get(key) == null ? "" : get(key).toString();
        }
        return result;
    }

    /**
     * Replaces HashMap's {k=v} format, so printing or concatenating an entity gives JSON text.
     */
    @Override
    public String toString() {
        String json = "{}";
        // Reachable only after entries are removed, because every constructor adds the common
        // fields.
        if (isEmpty()) {
            return json;
        }
        JSONObject jsonObject = new JSONObject();

        Iterator<Map.Entry<String, String>> iterator = this.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();

            try {
                // With org.json, putting a null value removes the key, so entries whose value is
                // null are left out of the output.
                jsonObject.put(key, value);
            } catch (JSONException e) {
                // A put failure, such as a null key with a value, is logged and that entry
                // skipped, while the remaining entries are still written.
                e.printStackTrace();
            }
        }

        json = jsonObject.toString();

        return json;
    }

    /**
     * BUSINESSTOKEN and ACHIEVEMENTID are plain key names like those at the top, only declared
     * after the methods.
     */
    public static final String BUSINESSTOKEN       = "businessToken";
    public static final String ACHIEVEMENTID       = "achievementId";

    public static final String DEEP_LINK_URL       = "deepLinkURL";

}
