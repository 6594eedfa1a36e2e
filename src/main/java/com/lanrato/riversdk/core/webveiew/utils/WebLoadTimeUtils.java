/*
 * A lazily created process-wide singleton that records millisecond timestamps at each stage of a
 * WebView load and logs the gaps between stages. The expected order is setWebStartInitTime,
 * getFirstLoadTimeDiff, getLoginTimeDiff, getPageStartLoadTimeDiff, then getPageFinishTimeDiff.
 * Each gap subtracts a field set by an earlier call, so a skipped stage leaves that field at 0 and
 * the logged gap equals the raw timestamp. Despite their names, the get methods return nothing;
 * they store and log. All callers share the one set of fields without locking.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import com.lanrato.riversdk.common.log.LogHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description 记录webview加载的时间差
 */

public class WebLoadTimeUtils {

    public static final String TAG = WebLoadTimeUtils.class.getSimpleName();;
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a partly built instance.
     */
    private static volatile WebLoadTimeUtils instance;

    private long webStartInitTime;
    private long pageStartLoadTime;
    private long loginFinishTime;
    private long pageFinishTime;
    private long firstLoadTime;

    /**
     * Nothing in this class changes isLog, so every stage is logged.
     */
    private boolean isLog = true;

    private WebLoadTimeUtils() {
    }

    public static WebLoadTimeUtils getInstance() {
        if (instance == null) {
            synchronized (WebLoadTimeUtils.class) {
                if (instance == null) {
                    instance = new WebLoadTimeUtils();
                }
            }
        }
        return instance;
    }


    //WebView开始init
    public void setWebStartInitTime(long startTime) {
        webStartInitTime = startTime;
        if(isLog){
            LogHelper.i(TAG, "setWebStartInitTime---webview\u5f00\u59cb\u521d\u59cb\u5316\u7684\u65f6\u95f4---" + stampToDate(startTime));
        }
    }

    //第一次loadURL传递的时间和webview开始初始化的时间差---webview初始化到http请求开始时长
    public void getFirstLoadTimeDiff(String url,long startTime) {
        firstLoadTime = startTime;
        // Example: init at 1000 and first load at 1350 logs 350ms.
        long timeDiff = startTime - webStartInitTime;
        if(isLog){
            LogHelper.i(TAG, "getFirstLoadTimeDiff---\u52a0\u8f7d\u7684url---"+url);
            LogHelper.i(TAG, "getFirstLoadTimeDiff---webview\u521d\u59cb\u5316\u5230http\u8bf7\u6c42\u5f00\u59cb\u65f6\u957f---" + timeDiff + "ms");
        }
    }

    //登录完成时间 和 第一次loadURL的时间差----登录url的跳转所需时长
    public void getLoginTimeDiff(long finishTime) {
        loginFinishTime = finishTime;
        // Measured from firstLoadTime, so getFirstLoadTimeDiff must have run first.
        long timeDiff = loginFinishTime - firstLoadTime;
        if(isLog){
            LogHelper.i(TAG, "getLoginTimeDiff---\u767b\u5f55\u8df3\u8f6c\u9700\u8981\u7684\u65f6\u957f---" + timeDiff +"ms");
        }
    }

    //loadURL传递的时间和登录完成的时间差---登录完成至页面开始加载时长
    public void getPageStartLoadTimeDiff(String url,long startTime) {
        pageStartLoadTime = startTime;
        // Measured from loginFinishTime; if no login stage was recorded this is the raw startTime.
        long timeDiff = pageStartLoadTime - loginFinishTime;
        if(isLog){
            LogHelper.i(TAG, "getPageStartLoadTimeDiff---\u52a0\u8f7d\u7684url---" + url);
            LogHelper.i(TAG, "getPageStartLoadTimeDiff---\u767b\u5f55\u5b8c\u6210\u81f3\u9875\u9762\u5f00\u59cb\u52a0\u8f7d\u7684\u65f6\u957f---" + timeDiff + "ms");
        }
    }

    //页面开始显示时间和webview开始初始化时间的时间差---WebView白屏时长
    public void getPageStartShowTimeDiff(long startTime) {
        // Only logs; no field is updated, so later stages are unaffected.
        long timeDiff = startTime - webStartInitTime;
        if(isLog){
            LogHelper.i(TAG, "getPageStartShowTimeDiff---\u767d\u5c4f\u65f6\u957f---" + timeDiff + "ms");
        }
    }

    //页面开始加载时间和页面加载完成的时间差---登录后主页面加载完成需要的时长---总共加载时长
    public void getPageFinishTimeDiff(long finishTime) {
        pageFinishTime = finishTime;
        long pageLoadTimeDiff = pageFinishTime - pageStartLoadTime;
        // The total runs from WebView init to page finish, not from page start.
        long totalTimeDiff = pageFinishTime - webStartInitTime;
        if(isLog){
            LogHelper.i(TAG, "getPageFinishTimeDiff---\u767b\u5f55\u540e\u4e3b\u9875\u9762\u52a0\u8f7d\u5b8c\u6210\u9700\u8981\u7684\u65f6\u957f---" + pageLoadTimeDiff + "ms");
            LogHelper.i(TAG, "getPageFinishTimeDiff---\u6574\u4e2a\u52a0\u8f7d\u8fc7\u7a0b\u603b\u5171\u65f6\u957f---" + totalTimeDiff + "ms---" + stampToDate(finishTime));
        }
    }

    //时间戳转日期
    public static String stampToDate(long timeStamp) {
        String res;
        // 秒级时间戳转为毫秒级
        if (String.valueOf(timeStamp).length() == 10) {
            timeStamp = timeStamp * 1000;
        }
        // A new formatter is built per call because SimpleDateFormat is not thread-safe; output
        // uses the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date date = new Date(timeStamp);
        res = simpleDateFormat.format(date);
        return res;
    }
}
