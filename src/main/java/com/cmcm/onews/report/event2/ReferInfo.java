/*
 * Holds a parsed refer and hands it to events for their "refer" key. Only parse can make one.
 */
package com.cmcm.onews.report.event2;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Where a reported item was reached from: the JSON object of the refer string an event carries.
 */
public class ReferInfo {

    private final JSONObject json;

    private ReferInfo(JSONObject json) {
        this.json = json;
    }

    /**
     * An empty or unparsable refer string gives null, so the event leaves "refer" out.
     */
    public static ReferInfo parse(String refer) {
        if (TextUtils.isEmpty(refer)) {
            return null;
        }
        try {
            return new ReferInfo(new JSONObject(refer));
        } catch (Exception e) {
            return null;
        }
    }

    public JSONObject toJson() {
        // Returns the held object itself, so every event given this ReferInfo puts the same
        // object.
        return json;
    }
}
