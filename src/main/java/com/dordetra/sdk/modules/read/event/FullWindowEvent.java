package com.dordetra.sdk.modules.read.event;

/**
 * The reader's menu was shown (fullWindow false) or hidden (fullWindow true).
 */
public class FullWindowEvent {

    public enum ModeEventType {
        FULL_WINDOW_CHANGE
    }

    public final ModeEventType type;
    public final boolean fullWindow;

    public FullWindowEvent(ModeEventType type, boolean fullWindow) {
        this.type = type;
        this.fullWindow = fullWindow;
    }
}
