/*
 * Holds the host's position config as one parsed JSON object. init replaces it wholesale, and
 * getParams and getPositionInt read it; all three synchronize on the single instance, so a reader
 * never sees a half-swapped config. Until init runs, every lookup behaves as for an unknown
 * position.
 */
package com.cmcm.ad.data.dataProviderCoordinator.juhe.request;

import com.cmcm.ad.data.dataProviderCoordinator.juhe.request.model.BaseAdRequestParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad sources of each position, from the host's position config
 * ({"posId": {"sources": [{"source": "tt", "id": "code id", "weight": 1}, ...]}}), in config order.
 */
public class AdRequestParamManager {
    private static final AdRequestParamManager INSTANCE = new AdRequestParamManager();
    /**
     * Starts as an empty object and is never null, so lookups work before init.
     */
    private JSONObject config = new JSONObject();

    public static AdRequestParamManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String cfg) {
        try {
            // Null or malformed input clears the config rather than keeping the previous one; for
            // example, init("oops") leaves every position unknown.
            config = cfg == null ? new JSONObject() : new JSONObject(cfg);
        } catch (JSONException e) {
            config = new JSONObject();
        }
    }

    /**
     * An entry without a source or id keeps its place as null, so that the callers' scan stops
     * there; an unknown position has no sources.
     */
    public synchronized List<BaseAdRequestParam> getParams(String placeId) {
        List<BaseAdRequestParam> params = new ArrayList<>();
        JSONObject pos = placeId == null ? null : config.optJSONObject(placeId);
        JSONArray sources = pos == null ? null : pos.optJSONArray("sources");
        if (sources == null) {
            return params;
        }
        for (int i = 0; i < sources.length(); i++) {
            JSONObject s = sources.optJSONObject(i);
            if (s == null || !s.has("source") || !s.has("id")) {
                // For sources [{"source":"tt","id":"1"}, {"id":"2"}], the list is [param, null],
                // so its size always equals the array length.
                params.add(null);
            } else {
                // A missing weight becomes 0; source and id are read as strings, so an id written
                // as a JSON number becomes its text.
                params.add(new BaseAdRequestParam(s.optString("source"), s.optString("id"), s.optInt("weight", 0)));
            }
        }
        return params;
    }

    /**
     * A number of the position's config, or defValue.
     */
    public synchronized int getPositionInt(String placeId, String key, int defValue) {
        JSONObject pos = placeId == null ? null : config.optJSONObject(placeId);
        // optInt also turns a numeric string into a number; a non-numeric value gives defValue.
        return pos == null ? defValue : pos.optInt(key, defValue);
    }
}
