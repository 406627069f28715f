/*
 * Looks up a position's slot type in the shared position config held by AdRequestParamManager,
 * afresh on each call.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import com.cmcm.ad.data.dataProviderCoordinator.juhe.request.AdRequestParamManager;

/**
 * The kind of a position's slot, from the host's position config ("slot_type"; 1 is a feed
 * slot); 0 when the position gives none.
 */
public class SlotConfig {
    public static int getSlotType(String posId) {
        // The 0 fallback covers both an unknown position and a slot_type that is missing or not a
        // number.
        return AdRequestParamManager.getInstance().getPositionInt(posId, "slot_type", 0);
    }
}
