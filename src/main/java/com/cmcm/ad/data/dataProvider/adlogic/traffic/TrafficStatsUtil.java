/*
 * Reads the per-uid byte counters Android keeps since boot and returns both, or null if either one
 * is unsupported.
 */
package com.cmcm.ad.data.dataProvider.adlogic.traffic;

import android.net.TrafficStats;

/**
 * Bytes an app (by uid) has received and sent: {received, sent}, or null when the system does not
 * count them.
 */
public class TrafficStatsUtil {
    public static long[] getUidTraffic(int uid) {
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        // Testing both keeps a caller from ever getting one real count beside a missing one.
        if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
            return null;
        }
        return new long[]{rx, tx};
    }
}
