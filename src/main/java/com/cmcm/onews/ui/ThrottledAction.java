/*
 * Calls the overridable run hook on request, either at once or only when the interval (15 ms by
 * default) has passed since the last throttled run. Forced runs leave that timer unchanged.
 */
package com.cmcm.onews.ui;

public class ThrottledAction {

    private static final int DEFAULT_INTERVAL = 15;

    private long lastRunTime = 0;
    private int intervalMillis = DEFAULT_INTERVAL;


    public ThrottledAction() {

    }

    /**
     * Non-positive values keep the 15 ms default.
     */
    public ThrottledAction(int intervalMillis) {
        if(intervalMillis > 0) {
            this.intervalMillis = intervalMillis;
        }
    }

    public synchronized void request(boolean cancelWait) {
        if(cancelWait) {
            run();
        } else if(System.currentTimeMillis() - lastRunTime >= intervalMillis) {
            lastRunTime = System.currentTimeMillis();
            run();
        }
    }

    protected void run() {

    }
}
