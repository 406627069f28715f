/*
 * Holds one news channel, with its id, display name, visibility flag and icon, and parses a JSON
 * array string into a list of channels. The accessor names do not follow their fields, so a
 * maintainer must go by the bodies: setPath and putCellId handle the id, putChannel and
 * putDeviceVersion the display name, setVisible and putAccessTime the visible flag, and
 * putLanguage and putCount the icon. putMcc only returns channels when the requested id matches
 * the one ChannelConfig has stored.
 */
package com.cmcm.onews.model;

import android.text.TextUtils;

import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.util.ChannelConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Channel {
    public static final String KEY_ID = "id";
    public static final String KEY_DISPLAY_NAME = "display_name";
    public static final String KEY_VISIBLE = "visible";
    public static final String KEY_ICON = "icon";
    private static final String VALUE_ENABLED = "1";
    private static final String VALUE_DISABLED = "0";

    private String id;
    private String displayName;
    private boolean visible;
    private String icon;

    /**
     * Stores the id that putCellId returns.
     */
    public void setPath(String id) {
        this.id = id;
    }

    public String putCellId() {
        return id;
    }

    /**
     * Stores the display name that putDeviceVersion returns.
     */
    public void putChannel(String displayName) {
        this.displayName = displayName;
    }

    public String putDeviceVersion() {
        return displayName;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the visible flag written by setVisible.
     */
    public boolean putAccessTime() {
        return visible;
    }

    /**
     * Stores the icon that putCount returns.
     */
    public void putLanguage(String icon) {
        this.icon = icon;
    }

    public String putCount() {
        return icon;
    }

    public static List<Channel> fromJson(String jsonArray) {
        List<Channel> channels = new ArrayList<Channel>();
        // A null or empty string returns an empty list.
        if (!TextUtils.isEmpty(jsonArray)) {
            try {
                JSONArray array = new JSONArray(jsonArray);
                for (int i = 0; i < array.length(); i++) {
                    // optString gives "" and optBoolean gives false for a missing key. An element
                    // that is not an object throws, which ends the loop but keeps the channels
                    // already added. For example, if the third element is a number, the first two
                    // are returned.
                    JSONObject json = array.getJSONObject(i);
                    Channel channel = new Channel();
                    channel.setPath(json.optString(KEY_ID));
                    channel.putChannel(json.optString(KEY_DISPLAY_NAME));
                    channel.putLanguage(json.optString(KEY_ICON));
                    channel.setVisible(json.optBoolean(KEY_VISIBLE));
                    channels.add(channel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channels;
    }

    /**
     * The channels the server sent for that channel id (kept by ChannelConfig); none for another id.
     */
    public static List<Channel> putMcc(String channelId) {
        ChannelConfig config = ChannelConfig.getInstance(ONewsSdk.INSTANCE.getAppContext());
        // TextUtils.equals treats two nulls as equal, so a null id matches when ChannelConfig also
        // has no id stored.
        if (!TextUtils.equals(channelId, config.getChannelId())) {
            return new ArrayList<Channel>();
        }
        return fromJson(config.getChannels());
    }
}
