/*
 * Gson reply object for page data: a list of platform binding entries plus user details. FACEBOOK
 * and GOOGLEPLAY are the platform codes the presenter uses both to label entries and to read
 * "type" in requests.
 */
package com.lanrato.riversdk.games37.model;

import java.util.List;

public class Games37PageInfo {

    public static final String FACEBOOK = "fb";
    public static final String GOOGLEPLAY = "gp";

    /**
     * 用户平台绑定信息
     */
    private List<Games37PlatBindInfo> bind_info;

    /**
     * 用户信息
     */
    private Games37JSUserInfo userInfo;


    public Games37PageInfo(){}

    public Games37PageInfo(List<Games37PlatBindInfo> bind_info, Games37JSUserInfo userInfo)
    {
        this.bind_info = bind_info;
        this.userInfo = userInfo;
    }

    public List<Games37PlatBindInfo> getBind_info() {
        return bind_info;
    }

    public void setBind_info(List<Games37PlatBindInfo> bind_info) {
        this.bind_info = bind_info;
    }


}
