/*
 * Builds the cmnewscn_download report from an int state and a byte type stored as an int, each
 * setter returning the event for chaining.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class DownloadEvent extends InfocEvent {

    public DownloadEvent() {
        super("cmnewscn_download");
    }

    public DownloadEvent setState(int state) {
        this.putInt("state", state);
        return this;
    }

    public DownloadEvent setType(byte type) {
        this.putInt("type", type);
        return this;
    }
}
