package com.lanrato.riversdk.common.utils;

import com.lanrato.riversdk.common.log.LogHelper;

public class ReflectUtil {
    public static final String TAG = "ReflectUtil";

    /**
     * 通过无参构造方法创建对象，失败返回null
     */
    public static Object getObject(String className) {
        return getObject(className, new Class[0], new Object[0]);
    }

    /**
     * 通过指定参数的构造方法创建对象，失败返回null
     */
    public static Object getObject(String className, Class<?>[] paramTypes, Object[] paramValues) {
        try {
            return Class.forName(className).getConstructor(paramTypes).newInstance(paramValues);
        } catch (Exception e) {
            LogHelper.e(TAG, "getObject " + className + " failed", e);
            return null;
        }
    }
}
