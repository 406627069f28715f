/*
 * Answers whether a user is signed in from the host's user id, read afresh on each call.
 */
package com.cmcm.ad.data.dataProvider.adlogic.helper;

import com.cmcm.ad.ServiceLocator;

import android.text.TextUtils;

/**
 * Whether a user is signed in on the host: the host names a user other than its anonymous "0".
 */
public class UserSession {
    public static boolean isLoggedIn() {
        String userId = ServiceLocator.getAdSdk().getHostInfo().getUserId();
        // Null, empty and "0" all count as signed out; any other id, such as "15", counts as
        // signed in.
        return !TextUtils.isEmpty(userId) && !"0".equals(userId);
    }
}
