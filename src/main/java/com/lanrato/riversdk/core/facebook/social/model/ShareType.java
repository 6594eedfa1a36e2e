/*
 * String names of the two share channels, Facebook and Line.
 */
package com.lanrato.riversdk.core.facebook.social.model;

/**
 * 分享方式
 */
public final class ShareType {

    public static final String FACEBOOK = "FACEBOOK";

    public static final String LINE = "LINE";

}
