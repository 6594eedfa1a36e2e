package com.lanrato.riversdk.games37.model;

/**
 * 传给页面的用户与角色信息
 */
public class Games37JSUserInfo {

    private String role_id;
    private String server_id;
    private String server_name;
    private String role_name;
    private String user_id;
    private String login_account;

    public Games37JSUserInfo(String role_id, String server_id, String server_name, String role_name,
                             String user_id, String login_account)
    {
        this.role_id = role_id;
        this.server_id = server_id;
        this.server_name = server_name;
        this.role_name = role_name;
        this.user_id = user_id;
        this.login_account = login_account;
    }
}
