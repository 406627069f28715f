/*
 * A plain pair set through its constructor; unlike the book beans, it is not Serializable.
 */
package com.dordetra.sdk.bean;

/**
 * One shelf book in the update check: its id and the serial number of its last known chapter.
 */
public class CheckItem {
    public String id;
    public int sn;

    public CheckItem(String id, int sn) {
        this.id = id;
        this.sn = sn;
    }
}
