/*
 * Social channels SocialShareManager can share through and report.
 */
package com.lanrato.riversdk.core.share;

public enum  SocialType {
    /** messenger-type */
    MESSENGER_TYPE,
    /** line-type */
    LINE_TYPE,
    /** facebook-type */
    FACEBOOK_TYPE;

}
