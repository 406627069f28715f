/*
 * Builds the cmnewscn_refresh report from a byte flag widened to int plus the string
 * notification_id; each setter returns the event for chaining.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class RefreshEvent extends InfocEvent {

    public RefreshEvent() {
        super("cmnewscn_refresh");
    }

    public RefreshEvent setFlag(byte flag) {
        this.putInt("flag", flag);
        return this;
    }

    public RefreshEvent setNotificationId(String notificationId) {
        this.putString("notification_id", notificationId);
        return this;
    }
}
