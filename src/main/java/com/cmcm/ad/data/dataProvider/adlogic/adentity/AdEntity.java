/*
 * Wraps one ad's JSON object and reads each field from it on demand, so nothing is copied or
 * checked up front. Its age counts from construction, and isExpired compares that age with the ttl
 * the JSON gives. The action callback is the only state set after creation.
 */
package com.cmcm.ad.data.dataProvider.adlogic.adentity;

import com.cmcm.ad.api.download.task.AdActionCallback;

import org.json.JSONObject;

/**
 * One ad of an ad server answer. Action type 1 opens the ad's page, which the SDK handles itself;
 * 2 downloads the ad's app.
 */
public class AdEntity {
    public static final int ACTION_OPEN_PAGE = 1;
    public static final int ACTION_DOWNLOAD = 2;

    private final JSONObject json;
    /**
     * Set when the entity is built, so the lifetime counts from parsing the answer, not from
     * sending the request.
     */
    private final long receivedAt = System.currentTimeMillis();
    private AdActionCallback actionCallback;

    public AdEntity(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        // optString gives "" for an absent key, so every string getter here returns empty rather
        // than null.
        return json.optString("id");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("desc");
    }

    public String getIconUrl() {
        return json.optString("icon_url");
    }

    public String getImageUrl() {
        return json.optString("pic_url");
    }

    public String getPkgName() {
        return json.optString("pkg");
    }

    public String getDownloadUrl() {
        return json.optString("download_url");
    }

    public String getDetailUrl() {
        return json.optString("des_url");
    }

    public int getActionType() {
        // An absent mt_type reads as 0, which is neither open-page nor download.
        return json.optInt("mt_type");
    }

    public boolean isSelfHandled() {
        return getActionType() == ACTION_OPEN_PAGE;
    }

    public boolean isPriority() {
        return json.optInt("priority") == 1;
    }

    /**
     * How long after it arrived the ad may be shown.
     */
    public long getValidMillis() {
        // ttl is in seconds and is 3600 when absent. A ttl of 600 gives 600000 ms.
        return json.optLong("ttl", 3600) * 1000;
    }

    public boolean isExpired() {
        // Because the test is >=, a ttl of 0 expires at once. With ttl 60, the ad is expired
        // exactly 60 s after receipt.
        return System.currentTimeMillis() - receivedAt >= getValidMillis();
    }

    public void setActionCallback(AdActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public AdActionCallback getActionCallback() {
        return actionCallback;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
