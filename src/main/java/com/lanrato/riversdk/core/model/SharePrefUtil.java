package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.os.Bundle;

/**
 * SharedPreferences 存取接口, 各 Dao 实现
 */
public interface SharePrefUtil {

    void setString(Context context, String key, String value);

    String getString(Context context, String key, String defValue);

    void setInt(Context context, String key, int value);

    int getInt(Context context, String key, int defValue);

    void setBool(Context context, String key, boolean value);

    boolean getBool(Context context, String key, boolean defValue);

    void setBundle(Context context, Bundle bundle);
}
