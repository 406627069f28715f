/*
 * Lazy singleton with double-checked locking: instance is volatile, so a thread that sees it
 * non-null also sees it fully built. eventHandler is null until setEventHandler is called, and a
 * later call replaces it.
 */
package com.cmcm.ad.adhandlelogic;

import com.cmcm.ad.event.AdEventHandler;

/**
 * Holds the handler that the SDK's ad events go to.
 */
public class AdHandleLogic {
    private static volatile AdHandleLogic instance;
    private AdEventHandler eventHandler;

    public static AdHandleLogic getInstance() {
        if (instance == null) {
            synchronized (AdHandleLogic.class) {
                if (instance == null) {
                    instance = new AdHandleLogic();
                }
            }
        }
        return instance;
    }

    public void setEventHandler(AdEventHandler handler) {
        eventHandler = handler;
    }

    public AdEventHandler getEventHandler() {
        return eventHandler;
    }
}
