/*
 * Sends one cmnewscn_notification_switch report per report call, building a fresh event with the
 * single int action and sending it straight away.
 */
package com.cmcm.cmnews.commonlibrary.internal.report;

import com.cmcm.cmnews.commonlibrary.internal.infoc.InfocEvent;

/**
 * Notification-switch dialog report: the action (2 = the open text was tapped).
 */
public class NotificationSwitchReport extends InfocEvent {

    public NotificationSwitchReport() {
        super("cmnewscn_notification_switch");
    }

    public static void report(int action) {
        NotificationSwitchReport event = new NotificationSwitchReport();
        event.putInt("action", action);
        event.send();
    }
}
