/*
 * Writes and deletes values in Firebase Realtime Database at the path package name / "Android" /
 * key, with both names passed through replaceKey first. Callers reach the class through the lazily
 * created singleton and must call init before any save or remove. The three saveData overloads and
 * removeData share the same path building and the same guard: an empty key, or a null value, skips
 * the database call. The log line runs before that guard, so skipped calls are still logged.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Firebase Realtime Database数据储存类.<br/>
 */
public class DBHelper {
    /**
     * 日志TAG
     */
    public static final String TAG = "DBHelper";
    /**
     * Fixed middle node, so every path has the form package/Android/key.
     */
    public static final String ANDROID_TAG = "Android";

    /**
     * 单例模式
     */
    private static volatile DBHelper instance;


    /**
     * 获取DBHelper单例
     *
     * @return DBHelper
     */
    public static DBHelper getInstance() {
        // Double-checked locking. The volatile field lets this unlocked check skip the lock once
        // the instance exists. The second check inside the lock stops two threads that both saw
        // null from each creating an instance.
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 私有单例构造方法
     */
    private DBHelper() {
    }

    /**
     * Needed before the other methods, because FirebaseDatabase.getInstance() requires the default
     * FirebaseApp to exist.
     */
    public void init(Context context) {
        FirebaseApp.initializeApp(context);
    }

    /**
     * 保存数据，主要是String类型
     *
     * @param context 上下文
     * @param key     数据的键名
     * @param value   数据的值
     */
    public void saveData(Context context, String key, String value) {
        LogHelper.i(TAG, "saveData key=" + key + " string value=" + value);
        // setValue replaces whatever is already stored at the path rather than merging with it.
        if (StringVerifyUtil.isNotEmpty(key) && value != null) {
            FirebaseDatabase.getInstance().getReference()
                    .child(replaceKey(context.getPackageName())).child(ANDROID_TAG)
                    .child(replaceKey(key)).setValue(value);
        }
    }

    /**
     * 保存数据，主要是Map类型
     *
     * @param context 上下文
     * @param key     数据的键名
     * @param value   数据的值
     */
    public void saveData(Context context, String key, Map<String, String> value) {
        LogHelper.i(TAG, "saveData key=" + key + " map value=" + CommonUtils.map2JSONString(value));
        if (StringVerifyUtil.isNotEmpty(key) && value != null) {
            FirebaseDatabase.getInstance().getReference()
                    .child(replaceKey(context.getPackageName())).child(ANDROID_TAG)
                    .child(replaceKey(key)).setValue(value);
        }
    }

    /**
     * 保存数据，主要是Bundle类型
     *
     * @param context 上下文
     * @param key     数据的键名
     * @param value   数据的值
     */
    public void saveData(Context context, String key, Bundle value) {
        LogHelper.i(TAG, "saveData key=" + key + " bundle value=" + CommonUtils.bundle2JSONString(value));
        if (StringVerifyUtil.isNotEmpty(key) && value != null) {
            Map<String, Object> values = new HashMap<>();
            Set<String> bundleKeys = value.keySet();
            for (String bundleKey : bundleKeys) {
                Object objValue = value.get(bundleKey);
                // A null value, or one whose string form is empty, is stored as "" so that every
                // bundle key still appears in the written map; for example {a=null, b=5} becomes
                // {a="", b=5}.
                if (objValue != null && !String.valueOf(objValue).isEmpty()) {
                    values.put(bundleKey, objValue);
                } else {
                    values.put(bundleKey, "");
                }
            }
            FirebaseDatabase.getInstance().getReference()
                    .child(replaceKey(context.getPackageName())).child(ANDROID_TAG)
                    .child(replaceKey(key)).setValue(values);
        }
    }

    /**
     * 删除数据
     *
     * @param context 上下文
     * @param key     数据的键名
     */
    public void removeData(Context context, String key) {
        LogHelper.i(TAG, "removeData key=" + key);
        // Removes the whole node at package/Android/key, including any children.
        if (StringVerifyUtil.isNotEmpty(key)) {
            FirebaseDatabase.getInstance().getReference()
                    .child(replaceKey(context.getPackageName())).child(ANDROID_TAG)
                    .child(replaceKey(key)).removeValue();
        }
    }

    /**
     * 替换字符串中含有的特殊符号，不能是特殊符号或者为空
     *
     * @param key 键名称
     * @return 替换后的键名称
     */
    private String replaceKey(String key) {
        // Strips '.', '#', '$', '[' and ']', which Realtime Database forbids in keys;
        // "com.foo.bar" becomes "comfoobar". Keys that differ only in these characters end up at
        // the same node.
        return key.replace(".", "").replace("#", "").replace("$", "").replace("[", "").replace("]", "");
    }
}
