/*
 * Callers must handle null for every type except ACTION_DOWNLOAD. Each download call builds a new
 * callback and a new event, so ads share nothing.
 */
package com.cmcm.ad.core.action;

import com.cmcm.ad.api.download.task.AdActionCallback;
import com.cmcm.ad.api.download.task.AdEvent;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.AdEntity;

/**
 * The action behind an ad of the ad server: a download ad gets a download target with a fresh
 * event; other kinds have none.
 */
public class AdActionFactory {
    public static AdActionCallback create(int actionType) {
        if (actionType != AdEntity.ACTION_DOWNLOAD) {
            return null;
        }
        AdActionCallback callback = new AdActionCallback();
        callback.setEvent(new AdEvent());
        return callback;
    }
}
