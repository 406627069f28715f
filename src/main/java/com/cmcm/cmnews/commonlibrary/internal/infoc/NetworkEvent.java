/*
 * Builds the cmnewscn_network report from four int fields, start, value, end and flag, the last
 * taken as a byte and widened; each setter returns the event so calls chain.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class NetworkEvent extends InfocEvent {

    public NetworkEvent() {
        super("cmnewscn_network");
    }

    public NetworkEvent setStart(int start) {
        this.putInt("start", start);
        return this;
    }

    public NetworkEvent setValue(int value) {
        this.putInt("value", value);
        return this;
    }

    public NetworkEvent setEnd(int end) {
        this.putInt("end", end);
        return this;
    }

    public NetworkEvent setFlag(byte flag) {
        this.putInt("flag", flag);
        return this;
    }
}
