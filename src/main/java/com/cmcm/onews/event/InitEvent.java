/*
 * Event with no payload, posted by EventPoster.postInit; it logs with the base timing format.
 */
package com.cmcm.onews.event;

public class InitEvent extends BaseEvent {
}
