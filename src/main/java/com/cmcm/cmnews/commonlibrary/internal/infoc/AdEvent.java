/*
 * Builds the cmnewscn_ad report; each setter stores an int under its fixed key and returns the
 * event, so calls can be chained.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class AdEvent extends InfocEvent {

    public AdEvent() {
        super("cmnewscn_ad");
    }

    public AdEvent setValue(int value) {
        this.putInt("value", value);
        return this;
    }

    public AdEvent setType(int type) {
        this.putInt("type", type);
        return this;
    }
}
