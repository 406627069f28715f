/*
 * A fluent builder: each setter returns the builder, and build turns the fields into one JSON
 * object keyed by the position id.
 */
package com.cmcm.ad.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one position's config string, {"posId": {"ad_types": [...], "video": v, "expire": h}},
 * the form that AdConfigReader reads.
 */
public class PosConfigBuilder {
    private final String posId;
    private final JSONArray adTypes = new JSONArray();
    private int video;
    private int expire;

    public PosConfigBuilder(String posId) {
        this.posId = posId;
    }

    /**
     * Appends to the list, so repeated calls add entries and duplicates are kept, e.g.
     * addAdTypes(1, 2) then addAdTypes(2) gives [1, 2, 2].
     */
    public PosConfigBuilder addAdTypes(int... types) {
        for (int type : types) {
            adTypes.put(type);
        }
        return this;
    }

    public PosConfigBuilder setVideo(int video) {
        this.video = video;
        return this;
    }

    public PosConfigBuilder setExpire(int hours) {
        this.expire = hours;
        return this;
    }

    /**
     * video and expire stay 0 if they were never set. A JSONException yields an empty string,
     * which AdDataManager.init would read as no positions.
     */
    public String build() {
        try {
            JSONObject pos = new JSONObject();
            pos.put("ad_types", adTypes);
            pos.put("video", video);
            pos.put("expire", expire);
            return new JSONObject().put(posId, pos).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
