/*
 * Base type for every event carried by the event bus. It tags Android messages with a shared what
 * code, records post, dispatch and finish times, and formats their differences for logging.
 */
package com.cmcm.onews.event;

import android.os.Message;

public class BaseEvent {
    protected long postTime = 0;
    protected long dispatchTime =  0;
    protected long finishTime = 0;
    protected int  handleCount = 0;
    public final static int MESSAGE_WHAT = 20140508;

    public static boolean isEventMessage(Message msg) {
        return msg.what == MESSAGE_WHAT && msg.obj != null && msg.obj instanceof  BaseEvent;
    }

    public void markDispatched() {
        // Only the first dispatch sets the time, so a redelivered event keeps its original queue
        // delay.
        if(dispatchTime == 0)
            dispatchTime = System.currentTimeMillis();
    }

    public void markFinished() {
        // Every call is counted, but only the first finish time is kept.
        handleCount  += 1;
        if(finishTime == 0)
            finishTime = System.currentTimeMillis();
    }

    public void post() {
        postTime = System.currentTimeMillis();
        EventBus.getInstance().postEvent(this);
    }

    @Override
    public String toString() {
        // For example, post at 1000, dispatch at 1050 and finish at 1200 print life-time 200,
        // in-queue 50 and work-time 150.
        return String.format("(:LIFE-TIME %d :IN-QUEUE %d :WORK-TIME %d)",
                (finishTime - postTime),
                (dispatchTime - postTime),
                (finishTime - dispatchTime));
    }
}
