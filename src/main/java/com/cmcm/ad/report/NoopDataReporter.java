/*
 * Report sink that discards every record; ReporterHub returns it when no sink is set.
 */
package com.cmcm.ad.report;

import com.cmcm.ad.api.sdk.init.AdReportSink;

public class NoopDataReporter implements AdReportSink {
    @Override
    public void report(String tableName, String infocsString, boolean force) {

    }
}
