/*
 * Holds one claim-history record built from a JSON object: a date, a name, two display strings and
 * a numeric reward type. Fields are read with opt getters, so missing keys become empty strings or
 * 0. Every field has a setter, so a record can be edited after parsing, and toString lists all
 * five fields.
 */
package com.lanrato.riversdk.core.facebook.social.model;

import org.json.JSONObject;

/**
 * 单个奖励领取记录实体
 */
public class RewardRecordItem {
    /**
     * Kept as the raw string from the response; nothing here parses or formats it.
     */
    private String date;
    private String name;
    private String rewardTypeDisplay;
    private String stateDisplay;
    /**
     * Numeric code read from REWARD_TYPE, while rewardTypeDisplay holds the text for it; the two
     * are not checked against each other.
     */
    private int rewardType;

    /**
     * Key names are upper case and must match the response exactly; a missing key gives "" for
     * text fields and 0 for the type.
     */
    public RewardRecordItem(JSONObject jo){
        date = jo.optString("DATE");
        name = jo.optString("NAME");
        rewardTypeDisplay = jo.optString("REWARD_TYPE_DISPLAY");
        stateDisplay = jo.optString("STATE_DISPLAY");
        rewardType = jo.optInt("REWARD_TYPE");
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRewardTypeDisplay() {
        return rewardTypeDisplay;
    }

    public void setRewardTypeDisplay(String rewardTypeDisplay) {
        this.rewardTypeDisplay = rewardTypeDisplay;
    }

    public String getStateDisplay() {
        return stateDisplay;
    }

    public void setStateDisplay(String stateDisplay) {
        this.stateDisplay = stateDisplay;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    @Override
    public String toString() {
        return "RewardRecordItem{" +
                "date='" + date + '\'' +
                ", name='" + name + '\'' +
                ", rewardTypeDisplay='" + rewardTypeDisplay + '\'' +
                ", stateDisplay='" + stateDisplay + '\'' +
                ", rewardType=" + rewardType +
                '}';
    }
}
