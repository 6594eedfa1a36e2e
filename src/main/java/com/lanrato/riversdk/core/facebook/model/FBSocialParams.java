/*
 * Bundle keys that FacebookShare.init reads for the share server host and the signing key.
 */
package com.lanrato.riversdk.core.facebook.model;

public class FBSocialParams {

    public static final String FBSOCIAL_APP_HOST = "FBSOCIAL_APP_HOST";//社交分享域名
    public static final String SECRETKEY = "SECRETKEY";//秘钥
}
