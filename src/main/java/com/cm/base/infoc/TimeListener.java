/*
 * Callback receiving a new time value as a long.
 */
package com.cm.base.infoc;

public interface TimeListener {
    void onTimeChanged(long time);
}
