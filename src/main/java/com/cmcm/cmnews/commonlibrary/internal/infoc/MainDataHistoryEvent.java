/*
 * Event for the cmnewscn_maindata_his table carrying one ins_time value.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class MainDataHistoryEvent extends InfocEvent {

    public MainDataHistoryEvent() {
        super("cmnewscn_maindata_his");
    }

    public MainDataHistoryEvent setInsTime(int insTime) {
        this.putInt("ins_time", insTime);
        return this;
    }
}
