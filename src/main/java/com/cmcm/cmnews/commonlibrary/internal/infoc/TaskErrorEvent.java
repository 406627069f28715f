/*
 * Event for the cmnewscn_task_error table with an action code and a message string.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class TaskErrorEvent extends InfocEvent {

    /**
     * The only action code defined, stored as 1.
     */
    public final static byte ACTION_1 = 0x01;

    public TaskErrorEvent() {
        super("cmnewscn_task_error");
    }

    public TaskErrorEvent setAction(byte action) {
        this.putInt("action", action);
        return this;
    }

    public TaskErrorEvent setMessage(String message) {
        this.putString("message", message);
        return this;
    }
}
