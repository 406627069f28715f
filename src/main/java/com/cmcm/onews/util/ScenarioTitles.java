/*
 * Turns a scenario's channel byte into a tab title, first from the stored channel list, else from
 * string resources named by the unsigned byte value.
 */
package com.cmcm.onews.util;

import android.content.Context;

import com.cmcm.onews.model.Channel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.R;

/**
 * The tab title of a scenario: the name the server's channel list gives its channel (byte 1), else
 * the SDK's own name for it.
 */
public class ScenarioTitles {

    public static String getTitle(byte channel) {
        Context context = ONewsSdk.INSTANCE.getAppContext();
        // The mask makes the byte unsigned, so byte -1 looks up onews_sdk_channel_255; an unknown
        // name gives id 0 and the channel 0 string.
        int id = context.getResources().getIdentifier("onews_sdk_channel_" + (channel & 0xff), "string",
                context.getPackageName());
        return id == 0 ? context.getString(R.string.onews_sdk_channel_0) : context.getString(id);
    }

    public static String getTitle(Context context, String channelId, ONewsScenario scenario) {
        String channel = String.valueOf(scenario.getByte1() & 0xff);
        // The first entry whose putCellId equals the byte in decimal wins.
        for (Channel c : Channel.putMcc(channelId)) {
            if (channel.equals(c.putCellId())) {
                return c.putDeviceVersion();
            }
        }
        return getTitle(scenario.getByte1());
    }
}
