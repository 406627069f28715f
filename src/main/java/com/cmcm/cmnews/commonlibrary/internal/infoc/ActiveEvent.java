/*
 * Reports an active-user event to the cmnewscn_infoc_active table; report() builds, fills and
 * sends one event per call.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class ActiveEvent extends InfocEvent {

    public ActiveEvent() {
        super("cmnewscn_infoc_active");
        // Forced, so send passes true for real-time reporting.
        markForced();
    }

    public ActiveEvent setSource(byte source) {
        this.putInt("source", source);
        return this;
    }

    public ActiveEvent setIsNew(byte isNew) {
        this.putInt("is_new", isNew);
        return this;
    }

    public static void report(boolean isNew) {
        ActiveEvent event = new ActiveEvent();
        event.setSource((byte)0);
        // The boolean becomes 1 or 0, and source is always 0 here.
        event.setIsNew(isNew ? (byte)1 : (byte)0);
        event.send();
    }
}
