/*
 * Holds one reward entry parsed from a JSON object: id, name, target count, a state code and the
 * state's display text. Absent keys give 0 or an empty string through the opt getters. Only the
 * state can change after construction.
 */
package com.lanrato.riversdk.core.facebook.social.model;

import org.json.JSONObject;

/**
 * 奖励活动单个item实体类
 */
public class RewardItem {

    private int id;
    private String name;
    private int targetCount;
    private int rewardState;
    private String rewardText;

    //奖励状态
    public final class RewardState{
        public static final int NONE = 0;
        public static final int GOT = 1;
        public static final int GET = 2;
    }

    /**
     * The opt getters fall back to 0 or an empty string instead of throwing when a key is absent;
     * jo itself must be non-null.
     */
    public RewardItem(JSONObject jo) {
        id = jo.optInt("ID");
        name = jo.optString("NAME");
        targetCount = jo.optInt("TARGET");
        rewardState = jo.optInt("REWARD_STATE");
        rewardText = jo.optString("REWARD_STATE_DISPLAY");
    }

    public String getRewardText() {
        return rewardText;
    }

    public int getRewardState() {
        return rewardState;
    }

    /**
     * The only setter, so the state can be updated locally while the other fields stay as parsed.
     */
    public void setRewardState(int rewardState) {
        this.rewardState = rewardState;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTargetCount() {
        return targetCount;
    }

    @Override
    public String toString() {
        return "RewardItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", targetCount=" + targetCount +
                ", rewardState=" + rewardState +
                ", rewardText='" + rewardText + '\'' +
                '}';
    }
}
