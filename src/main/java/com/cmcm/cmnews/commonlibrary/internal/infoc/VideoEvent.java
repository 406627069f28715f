/*
 * Builds the cmnewscn_video_action report, whose event name differs from the class name, from a
 * byte type, action and state widened to int; the setters return the event.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class VideoEvent extends InfocEvent {

    public VideoEvent() {
        super("cmnewscn_video_action");
    }

    public VideoEvent setType(byte type) {
        this.putInt("type", type);
        return this;
    }

    public VideoEvent setAction(byte action) {
        this.putInt("action", action);
        return this;
    }

    public VideoEvent setState(byte state) {
        this.putInt("state", state);
        return this;
    }
}
