/*
 * Sends one-event reports for a single news item through a ReportBuilder, with an "upack"
 * parameter and a one-element "data" list. Two private senders do the work: sendItemLog builds a
 * dwell event and sendItemEvent a completeness event, each with the action number as its decimal
 * string. The public methods differ in where upack comes from (the stored header for the scenario,
 * or the caller). They also differ in whether refer info and a type-5 scenario rebuilt from byte1
 * are used.
 */
package com.cmcm.onews.ui.item;

import android.content.Context;

import com.cmcm.onews.model.NewsHeaderTable;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report3.DefaultReportRequest;
import com.cmcm.onews.report3.JsonSerializable;
import com.cmcm.onews.report3.ReportBuilder;
import com.cmcm.onews.report.event2.ReferInfo;
import com.cmcm.onews.report.event2.ReportEvent;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.storage.NewsDbManager;
import com.cm.olympic.util.AsyncExecutor;

public class ClickReporter {
    public static void reportItemClick(final NewsItem item, final ONewsScenario scenario, final int action) {
        // Runs on AsyncExecutor's long-task path so the header query for the scenario's upack
        // stays off the caller's thread.
        AsyncExecutor.executeLongTime(new Runnable() {
            @Override
            public void run() {
                NewsHeaderTable table = NewsDbManager.getInstance().queryHeader(scenario);
                sendItemLog(table.getUpack(), action, null, item, scenario);
            }
        });
    }

    public static void reportItemWithTag(NewsItem item, ONewsScenario scenario, int completeness, String refer, String upack) {

        // Runs on the caller's thread; the event's scenario is rebuilt by fromLowByteType5 from
        // byte1 rather than passed through.
        sendItemLog(upack, completeness, ReferInfo.parse(refer), item,
                ONewsScenario.fromLowByteType5(scenario.getByte1()));
    }

    private static void sendItemLog(String upack, int action,
                                    ReferInfo referInfo,
                                    NewsItem newsItem,
                                    ONewsScenario scenario) {

        Context context = ONewsSdk.INSTANCE.getAppContext();
        // Without an app context nothing is built or sent, and the event is dropped silently.
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder(DefaultReportRequest.getInstance());
        builder.putParam("upack", upack);
        ReportEvent event = ReportEvent
                .newDwellEvent(String.valueOf(action), referInfo, newsItem, scenario);
        builder.putList("data", new JsonSerializable[]{event});
        builder.sendSimple(context);
    }

    public static void reportItemView(final ONewsScenario scenario, final NewsItem item, final int action) {

        // The header lookup runs synchronously on the caller's thread, unlike reportItemClick.
        String upack = NewsDbManager.getInstance().queryHeader(scenario).getUpack();
        sendItemEvent(action, upack, null, item, scenario);
    }


    public static void reportItemTag(ONewsScenario scenario, NewsItem item, int completeness, String refer, String upack) {
        sendItemEvent(completeness, upack, ReferInfo.parse(refer), item,
                ONewsScenario.fromLowByteType5(scenario.getByte1()));
    }

    private static void sendItemEvent(int action, String upack, ReferInfo reference,
                                      NewsItem newsItem, ONewsScenario scenario) {
        ReportBuilder builder = new ReportBuilder(DefaultReportRequest.getInstance());
        builder.putParam("upack", upack);
        ReportEvent event = ReportEvent
                .newCompletenessEvent(String.valueOf(action), reference, newsItem, scenario);
        builder.putList("data", new JsonSerializable[]{event});

        builder.sendSimple(ONewsSdk.INSTANCE.getAppContext());
    }
}
