package com.lanrato.riversdk.functions.facebook;

/**
 * 描述：loginBehavior 声明 Facebook 的登录行为
 *
 1.Facebook App：仅启动本机 Facebook 应用进行身份验证。
 2.WebView：仅显示对话框，将凭据输入到此对话框中。
 */
public class FBLoginBehavior {
    /**
     * These are plain int codes, so callers must pass exactly one of these values.
     */
    public static final int FACEBOOK_APP = 1;
    public static final int WEB_VIEW = 2;
}
