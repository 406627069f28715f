package com.cmcm.sdk.push.bean;

import org.json.JSONObject;

/**
 * Stand-in for the CM push SDK's message parser (com.cmcm.sdk.push.bean.PushMessage). A message is
 * JSON: {"_cm_head": {"id", "type", "expire"}, "_cm_msg": "..."}. b(content) reads it and returns the
 * body (_cm_msg, else the JSON without its head; content that is not JSON comes back unchanged);
 * a(head) reads a head on its own; a() gives the head read; d() tells whether the message has
 * expired and is to be dropped.
 */
public class PushMessage {
    private PushMessageHead head;

    public String b(String content) {
        try {
            JSONObject json = new JSONObject(content);
            if (json.has("_cm_head")) {
                a(json.optString("_cm_head"));
                json.remove("_cm_head");
            }
            return json.has("_cm_msg") ? json.optString("_cm_msg") : json.toString();
        } catch (Exception e) {
            return content;
        }
    }

    public void a(String headJson) {
        try {
            JSONObject json = new JSONObject(headJson);
            head = new PushMessageHead();
            head.id = json.optString("id");
            head.type = json.optString("type");
            head.expire = json.optLong("expire");
        } catch (Exception e) {
            head = null;
        }
    }

    public PushMessageHead a() {
        return head;
    }

    public boolean d() {
        return head != null && head.expire > 0 && System.currentTimeMillis() > head.expire;
    }
}
