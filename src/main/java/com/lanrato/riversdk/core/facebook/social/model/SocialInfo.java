/*
 * Holds the social page's data from one JSON object: fan page, invite and notice texts, an
 * accepted-invite count and a share-reward status for each channel. Only the count and the two
 * statuses have setters, so they are the only values that can change after parsing; the texts stay
 * as received. toString leaves out both share statuses.
 */
package com.lanrato.riversdk.core.facebook.social.model;

import org.json.JSONObject;

/**
 * 社交数据实体
 */
public class SocialInfo {

    /**
     * Values for fbShareStatus and lineShareStatus: 1 means the share reward can be claimed and 2
     * means it has been claimed. RewardItem.RewardState uses the reverse order (GOT is 1, GET is
     * 2), so the two sets must not be mixed.
     */
    public static final int GET_STATE = 1;
    public static final int GOT_STATE = 2;
    private String fansPage;
    private String inviteTitle;
    private String inviteMessage;
    private String noticeTitle;
    private String noticeMessage;
    private int fbShareStatus; //fb分享状态:1=可领取,2=已领取
    private int lineShareStatus; //Line分享状态:1=可领取,2=已领取
    /**
     * Filled from the ACCEPT_TOTAL key.
     */
    private int acceptNum;

    /**
     * A status missing from the JSON becomes 0, which matches neither GET_STATE nor GOT_STATE;
     * missing texts become empty strings.
     */
    public SocialInfo(JSONObject json){
        fansPage = json.optString("FANS_PAGE");
        inviteTitle = json.optString("INVITE_TITLE");
        inviteMessage = json.optString("INVITE_MESSAGE");
        noticeTitle = json.optString("NOTICE_TITLE");
        noticeMessage = json.optString("NOTICE_MESSAGE");
        acceptNum = json.optInt("ACCEPT_TOTAL");
        fbShareStatus = json.optInt("FACEBOOK_SHARE_STATUS");
        lineShareStatus = json.optInt("LINE_SHARE_STATUS");
    }

    public int getAcceptNum() {
        return acceptNum;
    }

    public void setAcceptNum(int acceptNum) {
        this.acceptNum = acceptNum;
    }

    public String getFansPage() {
        return fansPage;
    }

    public String getInviteTitle() {
        return inviteTitle;
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeMessage() {
        return noticeMessage;
    }

    public int getFbShareStatus() {
        return fbShareStatus;
    }

    public void setFBShareStatus(int status) {
        fbShareStatus = status;
    }

    public int getLineShareStatus() {
        return lineShareStatus;
    }

    public void setLineShareStatus(int lineShareStatus) {
        this.lineShareStatus = lineShareStatus;
    }

    @Override
    public String toString() {
        return "ShareContent [fansPage=" + fansPage + ", inviteTitle=" + inviteTitle + ", inviteMessage="
                + inviteMessage + ", noticeTitle=" + noticeTitle + ", noticeMessage=" + noticeMessage + ", acceptNum="
                + acceptNum + "]";
    }
}
