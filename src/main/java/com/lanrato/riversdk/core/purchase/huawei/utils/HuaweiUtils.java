/*
 * Reads Huawei settings from the app's string resources, found by resource name through
 * ResourceUtils. The app id and CP id getters keep only the text after the first '=' and log the
 * result, while the pay key is returned exactly as stored.
 */
package com.lanrato.riversdk.core.purchase.huawei.utils;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;

public class HuaweiUtils {
    public static final String TAG = HuaweiUtils.class.getSimpleName();

    public static String getHuaweiAppId(Activity context) {
        String temp = context.getString(ResourceUtils.getStringId(context, "huawei_app_id"));
        // If there is no '=', indexOf returns -1, so substring(0) keeps the whole string. If '='
        // sits at index 5, the id starts at index 6.
        String appId = temp.substring(temp.indexOf("=") + 1);
        LogHelper.i(TAG, "getHuaweiAppId appId=" + appId);
        return appId;
    }

    public static String getHuaweiCpId(Activity context) {
        String temp = context.getString(ResourceUtils.getStringId(context, "huawei_cp_id"));
        String cpId = temp.substring(temp.indexOf("=") + 1);
        LogHelper.i(TAG, "getHuaweiCpId cpId=" + cpId);
        return cpId;
    }

    public static String getHuaweiPayKey(Activity context) {
        String payKey = context.getString(ResourceUtils.getStringId(context, "huawei_pay_key"));
        return payKey;
    }
}
