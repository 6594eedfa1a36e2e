package com.lanrato.riversdk.core.util.imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Callbacks for one image load. Each method declares its own <T>, which hides the interface's T,
 * so every callback receives a plain View.
 */
public interface LoadListener<T extends View> {
    /**
     * 加载错误执行逻辑
     * @param view
     * @param path
     * @param msg
     * @param <T>
     */
    public <T> void LoadError(View view, String path, String msg);

    /**
     * 加载成功执行逻辑
     * @param view
     * @param bitmap
     * @param path
     * @param <T>
     */
    public <T> void LoadSuccess(View view, Bitmap bitmap, String path);

    /**
     * 加载过程执行逻辑
     * @param view
     * @param path
     * @param <T>
     */
    public <T> void Loading(View view, String path);
}
