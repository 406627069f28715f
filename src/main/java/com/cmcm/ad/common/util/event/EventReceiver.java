/*
 * Gets each Event, with its id and payload together, in one call.
 */
package com.cmcm.ad.common.util.event;

public interface EventReceiver {
    void onEvent(Event event);
}
