/*
 * Carries three strings for one group entry, each written through its own setter; no value is
 * checked or read back here.
 */
package com.cmcm.onews.model;

/**
 * One group of a channel or city list: its group id, id and shown name.
 */
public class ChannelGroup {

    private String gid;
    private String id;
    private String displayName;

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
