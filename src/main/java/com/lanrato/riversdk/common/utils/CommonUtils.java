package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lanrato.riversdk.common.log.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class CommonUtils {
    public static final String TAG = "CommonUtils";

    /**
     * Activity不为空且未结束/销毁
     */
    public static boolean isValidActivity(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 当前时间戳（毫秒）
     */
    public static String getSystemTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String map2JSONString(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        return new JSONObject(map).toString();
    }

    public static String bundle2JSONString(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                LogHelper.e(TAG, "bundle2JSONString key=" + key, e);
            }
        }
        return jsonObject.toString();
    }

    public static void copy2Clipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void dismissWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 获取Google广告id，需在子线程调用；获取失败返回""
     */
    public static String getGoogleAdvertisingId(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info.getId();
        } catch (Exception e) {
            LogHelper.e(TAG, "getGoogleAdvertisingId failed", e);
            return "";
        }
    }
}
