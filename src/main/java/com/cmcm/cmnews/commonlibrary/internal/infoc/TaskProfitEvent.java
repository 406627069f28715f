/*
 * Event for the cmnewscn_task_profit_esoterica table with one action code.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class TaskProfitEvent extends InfocEvent {

    public final static byte ACTION_1 = 0x01;
    public final static byte ACTION_2 = 0x02;
    public final static byte ACTION_3 = 0x03;

    public TaskProfitEvent() {
        super("cmnewscn_task_profit_esoterica");
    }

    /**
     * Takes an int, so the byte ACTION constants widen when passed.
     */
    public TaskProfitEvent setAction(int action) {
        this.putInt("action", action);
        return this;
    }
}
