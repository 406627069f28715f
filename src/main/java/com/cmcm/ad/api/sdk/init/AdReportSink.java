/*
 * Implementations receive each report row as a JSON string and return nothing.
 */
package com.cmcm.ad.api.sdk.init;

/**
 * Where the ad SDK's report rows go: a table name, the row as JSON, and whether it is sent at once.
 */
public interface AdReportSink {
    void report(String tableName, String content, boolean force);
}
