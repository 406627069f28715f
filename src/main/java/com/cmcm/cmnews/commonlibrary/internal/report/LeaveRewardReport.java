/*
 * Sends one cmnewscn_leave_reward report per report call: each call builds a fresh event, gives it
 * the type and action ints and sends it at once, so no state carries over between calls.
 */
package com.cmcm.cmnews.commonlibrary.internal.report;

import com.cmcm.cmnews.commonlibrary.internal.infoc.InfocEvent;

/**
 * Leave-time reward report: the reward type (11 or 12) and the action (2 = claimed).
 */
public class LeaveRewardReport extends InfocEvent {

    public LeaveRewardReport() {
        super("cmnewscn_leave_reward");
    }

    public static void report(int type, int action) {
        LeaveRewardReport event = new LeaveRewardReport();
        event.putInt("type", type);
        event.putInt("action", action);
        event.send();
    }
}
