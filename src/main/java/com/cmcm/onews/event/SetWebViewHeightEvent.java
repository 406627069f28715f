/*
 * Event carrying a height, posted by EventPoster.postSetWebViewHeight only on older API levels,
 * where it may already have 6 added.
 */
package com.cmcm.onews.event;

public class SetWebViewHeightEvent extends BaseEvent {
    private int height;

    public SetWebViewHeightEvent(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return String.format("EventSetWebViewHeight %s -> %s", super.toString(), height);
    }
}
