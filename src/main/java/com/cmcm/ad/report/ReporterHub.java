/*
 * Single hub for reporting objects. It returns the sink that ReportBase.report() sends every
 * record to, plus one lazily built reporter per callback interface, which is reused once made.
 * Only the sink can be replaced; each other getter builds a fixed report2 class. The sink is
 * fetched on every report, so setting it later affects only the records sent after that call.
 */
package com.cmcm.ad.report;

import com.cmcm.ad.api.sdk.init.AdReportSink;
import com.cmcm.ad.callback.AdLoadCallback;
import com.cmcm.ad.callback.AdLoadedCallback;
import com.cmcm.ad.callback.AdReadyCallback;
import com.cmcm.ad.callback.AdReportCallback;
import com.cmcm.ad.callback.AdStatsCallback;
import com.cmcm.ad.callback.ClickCallback;
import com.cmcm.ad.callback.EventCallback;
import com.cmcm.ad.callback.ImpressionReportApi;
import com.cmcm.ad.report2.AdDetailReporter;
import com.cmcm.ad.report2.AdLoadResultReporter;
import com.cmcm.ad.report2.AdShowDetailReporter;
import com.cmcm.ad.report2.AdShowReporter;
import com.cmcm.ad.report2.ClickReporter;
import com.cmcm.ad.report2.FuncActiveReporter;
import com.cmcm.ad.report2.ImpressionReporter;
import com.cmcm.ad.report2.VideoPlayReporter;

public class ReporterHub {
    private static volatile ReporterHub instance;

    /**
     * Double-checked locking: the unlocked test skips the lock once the instance exists, and the
     * second test inside the lock stops two racing first callers from each creating one.
     */
    public static ReporterHub getInstance() {
        if (instance == null) {
            synchronized (ReporterHub.class) {
                if (instance == null) {
                    instance = new ReporterHub();
                }
            }
        }
        return instance;
    }

    private AdLoadCallback loadReporter = null;
    private AdReportSink dataReporter = null;
    private ClickCallback funcActiveReporter = null;
    private ImpressionReportApi impressionReporter = null;
    private EventCallback resourceReporter = null;
    private AdStatsCallback clickReporter = null;
    private AdReadyCallback showDetailReporter = null;
    private AdLoadedCallback detailReporter = null;
    private AdReportCallback videoReporter = null;

    private ReporterHub() {

    }
    public void setDataReporter(AdReportSink reporter) {
        this.dataReporter = reporter;
    }
    /**
     * With no sink set, a new NoopDataReporter is returned on each call, so records reported
     * before setDataReporter are dropped rather than queued.
     */
    public AdReportSink getDataReporter() {
        if (dataReporter == null) {
            return new NoopDataReporter();
        } else {
            return dataReporter;
        }
    }

    /**
     * Builds an AdShowReporter, which turns load calls into AdViewReport records.
     */
    public AdLoadCallback getLoadReporter() {
        if (loadReporter == null) {
            synchronized (ReporterHub.class) {
                if (loadReporter == null) {
                    loadReporter = new AdShowReporter();
                }
            }
        }
        return loadReporter;
    }

    public ClickCallback getFuncActiveReporter() {
        if (funcActiveReporter == null) {
            funcActiveReporter = new FuncActiveReporter();
        }
        return funcActiveReporter;
    }

    /**
     * Builds an ImpressionReporter, which turns impression calls into MainAdLoadReport records.
     */
    public ImpressionReportApi getImpressionReporter() {
        if (impressionReporter == null) {
            impressionReporter = new ImpressionReporter();
        }
        return impressionReporter;
    }

    public EventCallback getResourceReporter() {
        if (resourceReporter == null) {
            resourceReporter = new AdLoadResultReporter();
        }
        return resourceReporter;
    }

    /**
     * Builds a ClickReporter, whose calls send RemoteAdLoadReport records.
     */
    public AdStatsCallback getClickReporter() {
        if (clickReporter == null) {
            clickReporter = new ClickReporter();
        }
        return clickReporter;
    }

    public AdReadyCallback getShowDetailReporter() {
        if (showDetailReporter == null) {
            showDetailReporter = new AdShowDetailReporter();
        }
        return showDetailReporter;
    }

    /**
     * Builds a VideoPlayReporter, which sends FullScreenDownloadReport records.
     */
    public AdReportCallback getVideoReporter() {
        if (videoReporter == null) {
            videoReporter = new VideoPlayReporter();
        }
        return videoReporter;
    }

    public AdLoadedCallback getDetailReporter() {
        if (detailReporter == null) {
            detailReporter = new AdDetailReporter();
        }
        return detailReporter;
    }
}
