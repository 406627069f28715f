/*
 * Builds the cmnewscn_task report; a caller picks one ACTION_ value for setAction and fills the
 * fields that go with it, each setter returning the event so calls chain.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

/**
 * The task tab's own reports: an item clicked, the time a reward-video task took, and the state of
 * the news-reading task.
 */
public class TaskEvent extends InfocEvent {
    /**
     * Values for setAction; they are stored, widened to int, under the key action.
     */
    public final static byte ACTION_CLICK = 0x01;
    public final static byte ACTION_DURATION = 0x02;
    public final static byte ACTION_NEWS_STATUS = 0x03;

    public TaskEvent() {
        super("cmnewscn_task");
    }

    public TaskEvent setAction(byte action) {
        this.putInt("action", action);
        return this;
    }

    public TaskEvent setItem(int item) {
        this.putInt("item", item);
        return this;
    }

    public TaskEvent setDuration(String duration) {
        this.putString("duration", duration);
        return this;
    }

    public TaskEvent setTaskId(int taskId) {
        this.putInt("task_id", taskId);
        return this;
    }
}
