/*
 * Builds the cmnewscn_login report from a byte type, widened to int, and an int view_type; the
 * setters return the event for chaining.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class LoginEvent extends InfocEvent {

    public LoginEvent() {
        super("cmnewscn_login");
    }

    public LoginEvent setType(byte type) {
        this.putInt("type", type);
        return this;
    }

    public LoginEvent setViewType(int viewType) {
        this.putInt("view_type", viewType);
        return this;
    }
}
