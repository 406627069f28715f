/*
 * An eagerly built singleton with one mutable field, the position-config callback, which stays
 * null until setCallback runs.
 */
package com.cmcm.ad.channel;

import com.cmcm.ad.api.sdk.poscfg.PosCfgCallback;

/**
 * Holds the host's position-config callback, set at SDK init, and answers the positions' slot
 * names.
 */
public class AdChannelConfig {
    private static final AdChannelConfig INSTANCE = new AdChannelConfig();
    private PosCfgCallback callback;

    public static AdChannelConfig getInstance() {
        return INSTANCE;
    }

    public void setCallback(PosCfgCallback callback) {
        this.callback = callback;
    }

    public PosCfgCallback getCallback() {
        return callback;
    }

    /**
     * Returns this same instance; there is no separate source config object.
     */
    public AdChannelConfig getSourceConfig() {
        return this;
    }

    /**
     * A position's reports name its slot by its id.
     */
    public String getSlotName(String posId) {
        return posId;
    }
}
