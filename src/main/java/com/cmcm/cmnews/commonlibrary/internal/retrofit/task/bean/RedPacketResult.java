/*
 * Parses a red packet result object with the keys rp_id, reward and total into a small holder. It
 * returns null when any of the three keys is absent, so partial data yields no result.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class RedPacketResult {
    private int rpId;
    private int reward;
    private int total;

    private static final String KEY_RP_ID = "rp_id";
    private static final String KEY_REWARD = "reward";
    private static final String KEY_TOTAL = "total";

    public int getRpId() {
        return rpId;
    }

    public void setRpId(int rpId) {
        this.rpId = rpId;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Keys are read in the order rp_id, reward, total. For {"rp_id":7,"reward":20,"total":120} the
     * result has rpId 7, reward 20 and total 120, while the same object without total gives null.
     * A value that is not numeric makes getAsInt throw rather than return null.
     */
    public static RedPacketResult parse(JsonObject dataJsonObject){
        JsonElement rpIdJsonElement = dataJsonObject.get(KEY_RP_ID);
        if(rpIdJsonElement == null){
            return null;
        }
        int rpId = rpIdJsonElement.getAsInt();

        JsonElement rewardJsonElement = dataJsonObject.get(KEY_REWARD);
        if(rewardJsonElement == null){
            return null;
        }
        int reward = rewardJsonElement.getAsInt();

        JsonElement totalJsonElement = dataJsonObject.get(KEY_TOTAL);
        if(totalJsonElement == null){
            return null;
        }
        int total = totalJsonElement.getAsInt();

        RedPacketResult redPacketResult = new RedPacketResult();
        redPacketResult.setRpId(rpId);
        redPacketResult.setReward(reward);
        redPacketResult.setTotal(total);

        return redPacketResult;
    }
}
