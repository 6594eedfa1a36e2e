package com.lanrato.riversdk.core.login.model;

/**
 * 登录过的账号: 账号名与密码
 */
public class UserInfo {
    private String account;
    private String pwd;

    public UserInfo(String account, String pwd) {
        this.account = account;
        this.pwd = pwd;
    }
}
