/*
 * Builds one JSON object from the common parameters, then nests the parsed task JSON under the
 * given key and returns the text.
 */
package com.telbenex.common.http.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Builds the JSON body of the coin servers: the common parameters, plus the task's own JSON under
 * the given key.
 */
public final class ParamEncoder {

    private ParamEncoder() {
    }

    public static String encode(Map<String, Object> params, String key, String json) {
        JSONObject body = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // org.json drops a key put with null, so null values become "" to keep every
                // parameter in the body.
                body.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            // Put last, so it replaces a common parameter of the same name; json that is not an
            // object fails here. With params {uid:7}, key "task" and {"id":1}, the result holds
            // uid 7 and task {"id":1}.
            body.put(key, new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a JSON object: " + json, e);
        }
        return body.toString();
    }
}
