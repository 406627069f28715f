/*
 * Holds the sign-in count and whether sign-ins are continuous, both read by fromJson from a JSON
 * object.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 签到数据
 */

public class SignInInfo {
    private static final String COUNT_KEY = "count";
    private static final String IS_CONTINUE_KEY = "is_continue";

    /**
     * 累积签到的次数
     */
    private int count = 0;
    /**
     * 是否连续签到
     */
    private boolean isContinuing = false;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setContinuing(boolean continuing) {
        isContinuing = continuing;
    }

    public boolean isContinuing() {
        return isContinuing;
    }

    public static SignInInfo fromJson(JsonObject jsonObj) {
        SignInInfo signInInfo = new SignInInfo();
        JsonElement element = jsonObj.get(COUNT_KEY);
        // A missing key falls back to 0 and a missing continuity flag to false. A null jsonObj is
        // not guarded and throws NullPointerException.
        int count = element != null ? element.getAsInt() : 0;
        element = jsonObj.get(IS_CONTINUE_KEY);
        boolean isContinuing = element != null ? element.getAsBoolean() : false;
        signInInfo.setCount(count);
        signInInfo.setContinuing(isContinuing);
        return signInInfo;
    }
}
