package com.lanrato.riversdk.core.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存游戏传入的回调, 供界面(Activity)之间取用
 */
public class SDKCallbackInstance {

    public enum SDKCallbackType {
        PURCHASE, SWITCH, WEBVIEW, FB_SOCIAL
    }

    private static volatile SDKCallbackInstance instance;

    private final Map<SDKCallbackType, BaseCallback> mCallbacks = new HashMap<SDKCallbackType, BaseCallback>();

    public static SDKCallbackInstance getInstance() {
        if (instance == null) {
            synchronized (SDKCallbackInstance.class) {
                if (instance == null) {
                    instance = new SDKCallbackInstance();
                }
            }
        }
        return instance;
    }

    public synchronized void setCallback(SDKCallbackType type, BaseCallback callback) {
        mCallbacks.put(type, callback);
    }

    public synchronized BaseCallback getCallback(SDKCallbackType type) {
        return mCallbacks.get(type);
    }
}
