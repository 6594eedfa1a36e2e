/*
 * Maps a channel code to the fully qualified names of that channel's API and Application classes,
 * and creates instances of them by reflection. Both tables are filled once by the static
 * initializer when the class loads, so lookups need no setup call. Each factory method reads its
 * table and asks ReflectUtil for an object. If no object is created, it throws a RuntimeException
 * naming the class path and the channel.
 */
package com.lanrato.riversdk.core.route;

import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.core.api.BaseApplication;
import com.lanrato.riversdk.core.api.RiverSDKBaseApi;
import com.lanrato.riversdk.core.model.DataBundle;

/**
 * Class explanation:
 * 通过反射创建RiverSDKBaseApi/BaseApplication
 */


public class RiverSDKTransfer {

    /**
     * Maps each channel code to its RiverSDKBaseApi class name. A channel missing from one table
     * fails only in that table's factory method, so both tables should list the same codes.
     */
    private static final DataBundle API_PATH_CONFIG = new DataBundle();

    private static final DataBundle APPLICATION_PATH_CONFIG = new DataBundle();

    static {
        // Runs once at class load, so a new channel needs an entry in both init methods.
        initApiPathConfig();

        initApplicationPathConfig();
    }

    private static void initApiPathConfig() {
        API_PATH_CONFIG.putStringData("gm99", "com.lanrato.riversdk.gm99.GM99SDKApi");

        API_PATH_CONFIG.putStringData("jp37", "com.lanrato.riversdk.jp37.JPSDKApi");

        API_PATH_CONFIG.putStringData("ujoy", "com.lanrato.riversdk.ujoy.UjoySDKApi");

        API_PATH_CONFIG.putStringData("gmthai", "com.lanrato.riversdk.gmthai.GMThaiSDKApi");

        API_PATH_CONFIG.putStringData("vgm", "com.lanrato.riversdk.vgm.VGMSDKApi");

        API_PATH_CONFIG.putStringData("37games", "com.lanrato.riversdk.games37.Games37SDKApi");

        API_PATH_CONFIG.putStringData("kr37", "com.lanrato.riversdk.kr37.KoreaSDKApi");

        API_PATH_CONFIG.putStringData("global", "com.lanrato.riversdk.global.GlobalSDKApi");
    }

    private static void initApplicationPathConfig() {
        APPLICATION_PATH_CONFIG.putStringData("gm99", "com.lanrato.riversdk.gm99.GM99Application");

        APPLICATION_PATH_CONFIG.putStringData("jp37", "com.lanrato.riversdk.jp37.JPApplication");

        APPLICATION_PATH_CONFIG.putStringData("ujoy", "com.lanrato.riversdk.ujoy.UjoyApplication");

        APPLICATION_PATH_CONFIG.putStringData("gmthai", "com.lanrato.riversdk.gmthai.GMThaiSDKApplication");

        APPLICATION_PATH_CONFIG.putStringData("vgm", "com.lanrato.riversdk.vgm.VGMApplication");

        APPLICATION_PATH_CONFIG.putStringData("37games", "com.lanrato.riversdk.games37.Games37Application");

        APPLICATION_PATH_CONFIG.putStringData("kr37", "com.lanrato.riversdk.kr37.KoreaSDKApplication");

        APPLICATION_PATH_CONFIG.putStringData("global", "com.lanrato.riversdk.global.GlobalSDKApplication");
    }

    /**
     *  通过反射创建对应游戏平台的RiverSDKBaseApi
     * @param sdkChannelCode 渠道号
     */
    public static RiverSDKBaseApi getRiverSDKApi(String sdkChannelCode) {
        // For example "jp37" yields com.lanrato.riversdk.jp37.JPSDKApi. If no object comes back
        // for that path, this throws with the path and code in the message.
        String fullClassPath = API_PATH_CONFIG.getStringData(sdkChannelCode);
        Object riverSDKApi = ReflectUtil.getObject(fullClassPath);
        if (riverSDKApi == null) {
            throw new RuntimeException(fullClassPath + " RiverSDK:Create " + sdkChannelCode + " RiverSDKBaseApi Object Failed");
        }
        // The cast throws ClassCastException if the configured class is not a RiverSDKBaseApi.
        return (RiverSDKBaseApi) riverSDKApi;
    }

    /**
     * Same lookup and failure rule as getRiverSDKApi but using the application table, so "global"
     * yields GlobalSDKApplication.
     */
    public static BaseApplication getRiverSDKApplication(String sdkChannelCode){
        String fullClassPath = APPLICATION_PATH_CONFIG.getStringData(sdkChannelCode);
        Object applicationObj = ReflectUtil.getObject(fullClassPath);
        if(applicationObj == null){
            throw new RuntimeException(fullClassPath + " RiverSDK:Create " + sdkChannelCode + " Application Object Failed");
        }
        return (BaseApplication) applicationObj;
    }

}
