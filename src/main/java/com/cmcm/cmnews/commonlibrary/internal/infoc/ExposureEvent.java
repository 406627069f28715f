/*
 * Builds the cmnewscn_exposure report from page_label, rest_flag and reset_count; the two byte
 * values are widened to int, and every setter returns the event so calls chain.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class ExposureEvent extends InfocEvent {

    public ExposureEvent() {
        super("cmnewscn_exposure");
    }

    public ExposureEvent setPageLabel(byte pageLabel) {
        this.putInt("page_label", pageLabel);
        return this;
    }

    public ExposureEvent setRestFlag(byte restFlag) {
        this.putInt("rest_flag", restFlag);
        return this;
    }

    public ExposureEvent setResetCount(int resetCount) {
        this.putInt("reset_count", resetCount);
        return this;
    }
}
