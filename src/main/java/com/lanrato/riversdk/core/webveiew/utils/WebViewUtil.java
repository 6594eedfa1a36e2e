/*
 * Static helpers for WebView navigation. Two parseMap2URL variants append URL-encoded query pairs
 * to a base address. openBrowser hands a URL to an external viewer through ACTION_VIEW, and
 * openWebView starts the SDK's WebViewActivity with the URL. getPhoneVersion reports "1" or "0" by
 * API level. The class is abstract and has only static members, so it is used without instances.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;

import java.net.URLEncoder;
import java.util.Map;

public abstract class WebViewUtil {

    public static final String TAG = WebViewUtil.class.getSimpleName();

    public enum WebType {
        CUSTOM,
        FAQ,
        RECHARGE,               //直充
        SELECT_RECHARGE,        //选项卡
        ACCOUNT,                //跳转至官网个人中心
        UPDATE,                 //游客绑定
        AUTOCHAT,               //自动打开客服页面
        FIND_PWD,               //找回密码
        CHATVIP,                //Vip游客的自动客服
        ANNOUNCEMENT,           //公告
        USERCENTER_BIND,        //个人中心游戏内绑定
        FLOATVIEW_MENU,
        NOTIFICATION_FUNCTION,
        SERVICE,                //服务协议
        PRIVACY,                //隐私协议
        BBS                     //论坛
    }

    public static final String SUBMIT = "submit";
    public static final String RESULTS = "results";
    public static final String CONTACT = "contact";
    public static final String FAQ = "FAQ";

    /**
     * 组装url并返回，不修改原map值
     */
    public static String parseMap2URL(String url, Map<String, Object> params) {
        if (StringVerifyUtil.isEmpty(url)) {
            return "";
        }
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(url);
        // An address that already carries a query gets "&" so the new pairs extend it instead of
        // starting a second "?".
        if (url.contains("?")) {
            urlBuffer.append("&");
        } else {
            urlBuffer.append("?");
        }
        // Pair order follows the map's iteration order: insertion order for a LinkedHashMap,
        // unspecified for a HashMap.
        for (Map.Entry<String, Object> keyValue : params.entrySet()) {

            try {
                urlBuffer.append(keyValue.getKey())
                        .append("=")
                        .append(keyValue.getValue() == null ? "" : URLEncoder.encode(keyValue.getValue().toString(), "UTF-8"))
                        .append("&");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Drops the "&" left after the last pair; params is non-empty here, so the loop has run.
        urlBuffer.deleteCharAt(urlBuffer.length() - 1);

        return urlBuffer.toString();
    }

    /**
     * 组装url并返回，map为参数集合，该集合中必须包含key=url，剩余参数将拼接在url后形成完整地址
     */
    public static String parseMap2URL(Map<String, Object> params) {
        // The map must carry the base address under the key "url".
        if (params == null || params.isEmpty() || !params.containsKey("url"))
            return "";

        // This variant changes the caller's map by removing "url", so a second call with the same
        // map returns "". A "url" key mapped to null is left in place and yields "".
        String url = params.get("url") == null ? "" : params.remove("url").toString();

        if (StringVerifyUtil.isEmpty(url))
            return "";

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(url);
        if (url.contains("?")) {
            urlBuffer.append("&");
        } else {
            urlBuffer.append("?");
        }
        for (Map.Entry<String, Object> keyValue : params.entrySet()) {

            try {
                urlBuffer.append(keyValue.getKey())
                        .append("=")
                        .append(keyValue.getValue() == null ? "" : URLEncoder.encode(keyValue.getValue().toString(), "UTF-8"))
                        .append("&");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // If "url" was the only entry, the loop wrote nothing and this removes the "?" or "&"
        // added above, returning the bare address.
        urlBuffer.deleteCharAt(urlBuffer.length() - 1);

        return urlBuffer.toString();
    }

    /**
     * 以外部打开浏览器的
     */
    public static void openBrowser(Activity activity, String url) {
        LogHelper.i(TAG, "openBrowser url = " + url);
        // An empty URL or a null Activity makes this a no-op.
        if (StringVerifyUtil.isNotEmpty(url) && activity != null) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }

    /**
     * 打开SDK内的WebView，提交FAQ等
     */
    public static void openWebView(Activity activity, String url) {
        LogHelper.i(TAG, "openWebView url = " + url);
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.i(TAG, "openWebView the url is empty!");
            return;
        }
        // The URL goes in the "URL" extra; the two other extras are sent as empty strings.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("JS_METHOD_CLASS_PATH", "");
        intent.putExtra("INJECT_OBJECT_NAME", "");
        intent.putExtra("URL", url);
        activity.startActivity(intent);
    }

    public static String getPhoneVersion() {
        String version = "1";
        int phoneVersion = Build.VERSION.SDK_INT;
        // Below API 21 (LOLLIPOP) this yields "0", otherwise "1"; for example, SDK_INT 19 gives
        // "0".
        if (phoneVersion < Build.VERSION_CODES.LOLLIPOP) {
            version = "0";

        }
        return version;
    }

}
