package com.lanrato.riversdk.common.log;

import android.util.Log;

public final class LogHelper {
    public static String LOG_TAG = "SDKLog";
    private static boolean DEBUG = true;

    public static void init(String tag,boolean debugMode) {
        LOG_TAG = tag;
        if( debugMode ) {
            DEBUG = true;
        } else {
            DEBUG = false;
        }
    }

    public static void v(String tag, String msg) {
        v(tag, msg, (Throwable)null);
    }

    public static void v(String tag, String msg, Throwable e) {
        logMsg(tag, msg, Log.VERBOSE, e);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, (Throwable)null);
    }

    public static void d(String tag, String msg, Throwable e) {
        logMsg(tag, msg, Log.DEBUG, e);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, (Throwable)null);
    }

    public static void i(String tag, String msg, Throwable e) {
        logMsg(tag, msg, Log.INFO, e);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, (Throwable)null);
    }

    public static void w(String tag, String msg, Throwable e) {
        logMsg(tag, msg, Log.WARN, e);
    }

    public static void w(String tag, Throwable e) {
        w(tag, "", e);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, (Throwable)null);
    }

    public static void e(String tag, String msg, Throwable e) {
        logMsg(tag, msg, Log.ERROR, e);
    }

    public static void e(String tag, Throwable e) {
        e(tag, "", e);
    }

    private static void logMsg(String tag, String msg, int type, Throwable e) {
        if (!DEBUG)
            return;

        switch (type) {
            case Log.DEBUG:
                if (e != null) {
                    Log.d(LOG_TAG, "---" + tag + "---" + e.toString() + ":  [" + msg + "]");
                } else {
                    Log.d(LOG_TAG, "---" + tag + "---" + msg);
                }
                break;

            case Log.INFO:
                if (e != null) {
                    Log.i(LOG_TAG, "---" + tag + "---" + e.toString() + ":  [" + msg + "]");
                } else {
                    Log.i(LOG_TAG, "---" + tag + "---" + msg);
                }
                break;

            case Log.WARN:
                if (e != null) {
                    Log.w(LOG_TAG, "---" + tag + "---" + e.toString() + ":  [" + msg + "]");
                } else {
                    Log.w(LOG_TAG, "---" + tag + "---" + msg);
                }
                break;

            case Log.ERROR:
                if (e != null) {
                    Log.e(LOG_TAG, "---" + tag + "---" + e.toString() + ":  [" + msg + "]");
                } else {
                    Log.e(LOG_TAG, "---" + tag + "---" + msg);
                }
                break;

            default:
                if (e != null) {
                    Log.v(LOG_TAG, "---" + tag + "---" + e.toString() + ":  [" + msg + "]");
                } else {
                    Log.v(LOG_TAG, "---" + tag + "---" + msg);
                }
                break;
        }

    }
}
