/*
 * Forced event for the cmnewscn_landing table that collects source, smscode, status and landing
 * values, filled by LoginEventReporter.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class LandingEvent extends InfocEvent {

    public LandingEvent() {
        super("cmnewscn_landing");
        markForced();
    }

    /**
     * source and landing accept full ints, while smscode and status take bytes.
     */
    public LandingEvent setSource(int source) {
        this.putInt("source", source);
        return this;
    }

    public LandingEvent setSmsCode(byte smsCode) {
        this.putInt("smscode", smsCode);
        return this;
    }

    public LandingEvent setStatus(byte status) {
        this.putInt("status", status);
        return this;
    }

    public LandingEvent setLanding(int landing) {
        this.putInt("landing", landing);
        return this;
    }
}
