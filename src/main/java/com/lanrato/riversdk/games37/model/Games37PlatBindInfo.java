package com.lanrato.riversdk.games37.model;

/**
 * 用户在某平台(fb / gp)的绑定信息, 以 json 传给页面
 */
public class Games37PlatBindInfo {

    /** 平台: Games37PageInfo.FACEBOOK / GOOGLEPLAY */
    private String type;

    /** 是否已绑定: "1" 已绑定 */
    private String is_bind;

    /** 绑定的平台帐号名 */
    private String name;

    public Games37PlatBindInfo(String type, String is_bind, String name)
    {
        this.type = type;
        this.is_bind = is_bind;
        this.name = name;
    }
}
