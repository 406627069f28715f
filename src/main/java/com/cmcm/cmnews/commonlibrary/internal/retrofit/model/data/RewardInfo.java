/*
 * Carries the coin count of one reward, which fromJson reads from the "reward" key. A missing key
 * leaves 0, and a null object throws NullPointerException.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 奖励数据
 */

public class RewardInfo {
    private static final String REWARD_KEY = "reward";

    /**
     * 获取的金币数
     */
    private int reward = 0;

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public static RewardInfo fromJson(JsonObject jsonObj) {
        RewardInfo rewardInfo = new RewardInfo();
        JsonElement element = jsonObj.get(REWARD_KEY);
        rewardInfo.setReward(element == null ? 0 : element.getAsInt());
        return rewardInfo;
    }
}
