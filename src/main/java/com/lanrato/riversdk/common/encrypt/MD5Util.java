package com.lanrato.riversdk.common.encrypt;

import com.lanrato.riversdk.common.log.LogHelper;

import java.security.MessageDigest;

public class MD5Util {
    public static final String TAG = "MD5Util";

    /**
     * 字符串（UTF-8）的MD5，32位小写十六进制
     */
    public static String getMd5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogHelper.e(TAG, "getMd5 failed", e);
            return "";
        }
    }
}
