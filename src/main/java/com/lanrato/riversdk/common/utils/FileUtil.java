package com.lanrato.riversdk.common.utils;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static final String TAG = "FileUtil";

    /**
     * 把字符串写入文件（覆盖）
     */
    public static void save2File(String filePath, String content) {
        try (OutputStream out = new FileOutputStream(filePath)) {
            out.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            LogHelper.e(TAG, "save2File " + filePath + " failed", e);
        }
    }

    public static String readFile(String filePath) {
        return readFile(new File(filePath));
    }

    /**
     * 读取文件内容，文件不存在或读取失败返回""
     */
    public static String readFile(File file) {
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toString("UTF-8");
        } catch (Exception e) {
            LogHelper.e(TAG, "readFile " + file.getAbsolutePath() + " failed", e);
            return "";
        }
    }

    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 应用缓存目录下的子目录，不存在时创建
     */
    public static File getCacheDirectory(Context context, String dirName) {
        File dir = new File(context.getCacheDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
