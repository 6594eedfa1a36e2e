package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toastByData(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 按string资源名显示提示
     */
    public static void toastByResName(Context context, String resName) {
        toastByData(context, context.getString(ResourceUtils.getStringId(context, resName)));
    }
}
