/*
 * String codes that name login platforms; they differ from LoginManager's event keys, for example
 * Facebook is "fb" here but "facebook" there.
 */
package com.lanrato.riversdk.core.model;

public class LoginThridPlatform {
    // Facebook
    public static final String FACEBOOK = "fb";
    // Twitter
    public static final String TWITTER = "tw";
    public static final String DIRECT_LOGIN = "mac";

    // google
    public static final String GOOGLE = "google";
    public static final String HUAWEI = "huawei";
    public static final String MIGRATE_CODE = "migrate_code";
}
