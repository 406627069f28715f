/*
 * Builds the cmnewscn_channel report from the int fields channel and code; each setter returns the
 * event, so calls can be chained.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class ChannelEvent extends InfocEvent {

    public ChannelEvent() {
        super("cmnewscn_channel");
    }

    public ChannelEvent setChannel(int channel) {
        this.putInt("channel", channel);
        return this;
    }

    public ChannelEvent setCode(int code) {
        this.putInt("code", code);
        return this;
    }
}
