/*
 * Builds the cmnewscn_report report from two byte fields, show_type and item_type, widened to int;
 * the setters return the event for chaining.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class ReportEvent extends InfocEvent {

    public ReportEvent() {
        super("cmnewscn_report");
    }

    public ReportEvent setShowType(byte showType) {
        this.putInt("show_type", showType);
        return this;
    }

    public ReportEvent setItemType(byte itemType) {
        this.putInt("item_type", itemType);
        return this;
    }
}
