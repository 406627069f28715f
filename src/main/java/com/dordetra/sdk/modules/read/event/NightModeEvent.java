/*
 * An immutable EventBus message carrying the new night mode value, posted when that value changes.
 */
package com.dordetra.sdk.modules.read.event;

/**
 * Night mode was switched on or off (AppConfig.NIGHT_MODE).
 */
public class NightModeEvent {

    private final boolean nightMode;

    public NightModeEvent(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public boolean isNightMode() {
        return nightMode;
    }
}
