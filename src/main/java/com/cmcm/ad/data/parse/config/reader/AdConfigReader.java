/*
 * Parses a position config string once, at construction, and answers integer lookups from it;
 * malformed input behaves like an empty config.
 */
package com.cmcm.ad.data.parse.config.reader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values from a position config string ({"posId": {"key": value}}).
 */
public class AdConfigReader {
    private JSONObject config;

    public AdConfigReader(String cfg) {
        try {
            config = new JSONObject(cfg);
        } catch (JSONException e) {
            config = new JSONObject();
        }
    }

    public int getInt(String posId, String key, int defValue) {
        JSONObject pos = config.optJSONObject(posId);
        // An unknown position and a key that is missing or not a number both give defValue.
        return pos == null ? defValue : pos.optInt(key, defValue);
    }
}
