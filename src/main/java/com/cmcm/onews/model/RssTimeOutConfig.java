/*
 * Reads the rss feed's timing settings from a JSON answer. The answer counts only when its "ret"
 * is 0.
 */
package com.cmcm.onews.model;

import org.json.JSONObject;

/**
 * The answer of rss/toconf: how often the feed may be asked (seconds) and how long a request may
 * take (milliseconds).
 */
public class RssTimeOutConfig {

    private int interval;
    private int timeout;

    /**
     * A failed or unparsable answer gives null.
     */
    public static RssTimeOutConfig parse(String body) {
        try {
            JSONObject o = new JSONObject(body);
            // A missing "ret" counts as -1, so it fails like any non-zero code.
            if (o.optInt("ret", -1) != 0) {
                return null;
            }
            // getJSONObject throws when "data" is absent, and the catch turns that into null.
            JSONObject data = o.getJSONObject("data");
            RssTimeOutConfig config = new RssTimeOutConfig();
            // A key missing inside data gives 0.
            config.interval = data.optInt("interval");
            config.timeout = data.optInt("timeout");
            return config;
        } catch (Exception e) {
            return null;
        }
    }

    public int getInterval() {
        return interval;
    }

    public int getTimeout() {
        return timeout;
    }
}
