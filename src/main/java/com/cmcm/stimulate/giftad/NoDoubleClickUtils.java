/*
 * Reports whether a call comes within 500 ms of the previous one; the last call time is kept in
 * one static field shared across the app.
 */
package com.cmcm.stimulate.giftad;

public class NoDoubleClickUtils {

    private static long lastClickTime;

    private final static int SPACE_TIME = 500;

    /**
     * Every call records its time, even one judged a double click, so taps 400 ms apart keep
     * returning true.
     */
    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isDoubleClick;
        if (currentTime - lastClickTime <= SPACE_TIME) {
            isDoubleClick = true;
        } else {
            isDoubleClick = false;
        }
        lastClickTime = currentTime;
        return isDoubleClick;
    }



}
