/*
 * Field names used to read JSON from the share server. Case differs between keys: some are
 * lowercase ("data", "state", "name", "id") and others uppercase. org.json lookups are
 * case-sensitive, so each constant must match the server's spelling exactly.
 */
package com.lanrato.riversdk.core.facebook.model;

public final class SociaCallbakKey {
    //服务器返回json字段
    public static final String DATA = "data";

    public static final String PICTURE = "picture";
    public static final String URL = "url";
    public static final String COLOR = "COLOR";

    /**
     * FacebookShare reads SHARE_TITLE, SHARE_LINK, SHARE_THUMB, SHARE_DESCRIPTION and SHARE_TOKEN
     * from the DATA object of the upload response. The token is carried forward into the reward
     * request.
     */
    public static final String SHARE_TITLE = "TITLE";
    public static final String SHARE_LINK = "LINK";
    public static final String SHARE_THUMB = "THUMB";
    public static final String SHARE_FACEBOOK = "FACEBOOK";
    public static final String SHARE_LINE = "LINE";
    public static final String SHARE_DESCRIPTION = "DESCRIPTION";
    public static final String SHARE_TOKEN = "TOKEN";
    //分享获得奖励的状态
    public static final String NAME = "NAME";
    /**
     * STATE is lowercase while its neighbours NAME, DATE and ID are uppercase. Because of this,
     * "state" and "STATE" would be different keys.
     */
    public static final String STATE = "state";
    public static final String DATE = "DATE";
    public static final String STATE_DISPLAY = "STATE_DISPLAY";
    public static final String ID = "ID";
    public static final String SENDER = "SENDER";//邀请人信息
    public static final String TARGET = "TARGET";//获奖对象

    //服务器返回的邀请好友规则
    public static final String ACCEPT_TOTAL = "ACCEPT_TOTAL";//最大领取个数
    public static final String REWARD_STATE = "REWARD_STATE";//邀请好友规则领取状态
    public static final String REWARD_STATE_DISPLAY = "REWARD_STATE_DISPLAY";//领取规则显示方式
    public static final String REWARD_TYPE = "REWARD_TYPE";//奖励的物品类型
    public static final String REWARD_TYPE_DISPLAY = "REWARD_TYPE_DISPLAY";//对奖励状态的显示方式

    //服务器返回的分享Type
    public static final String LOWER_NAME = "name";
    public static final String LOWER_ID = "id";

    //邀请好友详情
    public static final String CAN_RECEIVE = "can_receive";//邀请好友界面是否有邀请好友可供领取奖励
    public static final String CAN_SEND = "can_send";//邀请好友邀请功能是否可以使用
    public static final String FACEBOOK_SHARE_STATUS = "FACEBOOK_SHARE_STATUS";//Facebook分享是否可以使用
    public static final String EXIST_FUNCTION = "exist_function";

    //邀请好友
    public static final String FANS_PAGE = "FANS_PAGE";
    public static final String LINE_SHARE_STATUS = "LINE_SHARE_STATUS";
    public static final String INVITE_MESSAGE = "INVITE_MESSAGE";
    public static final String INVITE_TITLE = "INVITE_TITLE";
    public static final String NOTICE_TITLE = "NOTICE_TITLE";
    public static final String NOTICE_MESSAGE = "NOTICE_MESSAGE";
    
}
