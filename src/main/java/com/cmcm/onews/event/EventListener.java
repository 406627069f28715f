package com.cmcm.onews.event;

/**
 * Called on the EventBus handler thread, not on the poster's thread.
 */
public interface EventListener {
    public void onEvent(final BaseEvent e);
}
