/*
 * Adds nothing to GoogleAdLoader. Its arguments pass through in order, so minCacheCount becomes
 * the parent's pageSize and maxCount becomes its minCount.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import android.content.Context;

public class DefaultGoogleAdLoader extends GoogleAdLoader {
    public DefaultGoogleAdLoader(String placeId, Context context, int minCacheCount, int maxCount, String id) {
        super(placeId, context, minCacheCount, maxCount, id);
    }

}
