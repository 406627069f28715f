/*
 * Reports video statistics with numeric type, task, SDK, report and result fields, and ad errors
 * by request.
 */
package com.cmcm.ad.callback;

/**
 * 广告统计回调
 */

public interface AdStatsCallback {

    void reportVideoStats(String tag, String packageName, byte videoType, int taskId, int sdkType,
                          int reportType, int flag, int result);

    void reportAdError(String tag, String packageName, String requestId, int reportAdFrom);
}
