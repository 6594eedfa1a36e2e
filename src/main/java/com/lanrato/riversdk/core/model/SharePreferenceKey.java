package com.lanrato.riversdk.core.model;

/**
 * SharedPreferences 的 key, 各渠道继承后补充自己的 key
 */
public class SharePreferenceKey {
}
