package com.lanrato.riversdk.core.facebook.social.model;

/**
 * Facebook 好友: 可邀请的好友有 token(invite token), 在游戏内的好友有 fbId; state 为赠送界面的礼物状态
 */
public class Friend {

    private String fbId;
    private String token;
    private String name;
    private String picture;
    private int state;

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
