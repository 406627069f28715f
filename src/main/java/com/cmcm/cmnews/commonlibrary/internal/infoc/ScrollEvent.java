/*
 * Builds the cmnewscn_scroll report from an int code plus a byte level and a byte position, the
 * bytes widened to int when stored; every setter returns the event so calls chain.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class ScrollEvent extends InfocEvent {

    public ScrollEvent() {
        super("cmnewscn_scroll");
    }

    public ScrollEvent setCode(int code) {
        this.putInt("code", code);
        return this;
    }

    public ScrollEvent setLevel(byte level) {
        this.putInt("level", level);
        return this;
    }

    public ScrollEvent setPosition(byte position) {
        this.putInt("position", position);
        return this;
    }
}
