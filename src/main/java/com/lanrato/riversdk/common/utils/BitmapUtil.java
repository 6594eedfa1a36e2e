package com.lanrato.riversdk.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapUtil {
    public static final String TAG = "BitmapUtil";
    // 上传图片的长边上限与JPEG质量
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * 压缩图片（原地覆盖）：长边缩到 MAX_SIDE 以内，存为 JPEG；不是图片时不动
     */
    public static void imageCompress(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            LogHelper.w(TAG, "imageCompress " + imagePath + " is not an image");
            return;
        }
        String size = options.outWidth + "x" + options.outHeight;
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            LogHelper.w(TAG, "imageCompress cannot decode " + imagePath);
            return;
        }
        try (OutputStream out = new FileOutputStream(imagePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            LogHelper.i(TAG, "imageCompress " + imagePath + " " + size + " -> " + bitmap.getWidth() + "x" + bitmap.getHeight());
        } catch (Exception e) {
            LogHelper.e(TAG, "imageCompress " + imagePath + " failed", e);
        } finally {
            bitmap.recycle();
        }
    }
}
