/*
 * Event for the cmnewscn_infoc_active_source table with source and is_new fields, sent with the
 * default non-forced flag.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class ActiveSourceEvent extends InfocEvent {

    /**
     * Declared as an int, so it must be cast to byte to pass to setSource.
     */
    public static final int SOURCE_1 = 1;

    public ActiveSourceEvent() {
        super("cmnewscn_infoc_active_source");
    }

    public ActiveSourceEvent setSource(byte source) {
        this.putInt("source", source);
        return this;
    }

    public ActiveSourceEvent setIsNew(byte isNew) {
        this.putInt("is_new", isNew);
        return this;
    }
}
