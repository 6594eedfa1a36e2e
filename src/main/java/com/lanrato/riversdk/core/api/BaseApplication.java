/*
 * Offers an empty onCreate(Context) hook for subclasses to override.
 */
package com.lanrato.riversdk.core.api;

import android.content.Context;

/**
 * 对于采用riversdk方式集成sdk 需要实现这个类
 */
public class BaseApplication {
    public void onCreate(Context context) {
    }
}
