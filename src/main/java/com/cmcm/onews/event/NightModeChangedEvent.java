/*
 * Event holding a night-mode flag that defaults to false and is set after construction through
 * setNightMode; toString omits timings.
 */
package com.cmcm.onews.event;

public class NightModeChangedEvent extends  BaseEvent{
    private boolean nightMode = false;

    public boolean getNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean isNightMode) {
        this.nightMode = isNightMode;
    }

    @Override
    public String toString() {
        return "EventNightModeChanged " + " is night mode " + nightMode;
    }
}
