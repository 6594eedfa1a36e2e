/*
 * Bitmap cache contract: get and put, keyed by image URL.
 */
package com.lanrato.riversdk.core.util.imageloader;

import android.graphics.Bitmap;

public interface BaseCache {

    public Bitmap get(String url);

    public void put(String url,Bitmap bitmap);

}
