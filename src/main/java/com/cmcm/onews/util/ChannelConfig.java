/*
 * A process-wide singleton over one private SharedPreferences file opened with the application
 * context, so any context may be passed to getInstance. Writes go through apply, so they return at
 * once and reach disk later, while reads see them immediately.
 */
package com.cmcm.onews.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The news settings kept on the device: the channel list the server sent (news/channels) with its
 * channel id, the detail pages' font size (1 to 4) and the text-only mode.
 */
public class ChannelConfig {

    private static final String PREFS = "onews_channel_config";
    private static final int FONT_SIZE_NORMAL = 2;
    private static ChannelConfig instance;

    private final SharedPreferences prefs;

    private ChannelConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ChannelConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelConfig(context);
        }
        return instance;
    }

    /**
     * Keeps the channel list of a successful answer; any other answer leaves the kept one.
     */
    public void setChannels(String message) {
        try {
            JSONObject o = new JSONObject(message);
            // Needs ret 0 and a data key; data that is not an array throws and is caught, leaving
            // both stored values as they were.
            if (o.optInt("ret", -1) == 0 && o.has("data")) {
                // The list and channel id are written in one edit, so they change together; a
                // missing channel stores an empty id.
                prefs.edit().putString("channels", o.getJSONArray("data").toString())
                        .putString("channel_id", o.optString("channel")).apply();
            }
        } catch (Exception e) {
            // not a channel list
        }
    }

    public String getChannels() {
        return prefs.getString("channels", "");
    }

    public String getChannelId() {
        return prefs.getString("channel_id", "");
    }

    public int getFontSize() {
        return prefs.getInt("font_size", FONT_SIZE_NORMAL);
    }

    public void setFontSize(int size) {
        // Any int is stored as given; nothing here checks that it lies in 1 to 4.
        prefs.edit().putInt("font_size", size).apply();
    }

    public boolean isEnabled() {
        return prefs.getBoolean("text_only", false);
    }
}
