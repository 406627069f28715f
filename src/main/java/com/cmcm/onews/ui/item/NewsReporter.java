/*
 * Sends news report events: batches for shown and clicked items, scenario-level dwell and action
 * events, and single-item dwell or completeness events. Every send builds a ReportBuilder over
 * DefaultReportRequest, adds an "upack" parameter and appends events under "data". Upack comes
 * from the scenario's stored header, from the header of the scenario rebuilt by fromLowByte from
 * its byte1, or from the caller. Most public entry points hand their work to TaskExecutor;
 * reportItemDetail, reportItemView, reportItemOrigin, reportItemWithTag and reportSingleItem run
 * on the caller's thread.
 */
package com.cmcm.onews.ui.item;

import android.text.TextUtils;

import com.cmcm.onews.http.ApiRequest;
import com.cmcm.onews.model.NewsHeaderTable;
import com.cmcm.onews.model.NewsModel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report3.DefaultReportRequest;
import com.cmcm.onews.report3.JsonSerializable;
import com.cmcm.onews.report3.ReportBuilder;
import com.cmcm.onews.report.event2.ReferInfo;
import com.cmcm.onews.report.event2.ReportEvent;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.storage.NewsDbManager;
import com.cmcm.onews.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class NewsReporter {
    /**
     * Reports shown items right away and clicked items after a short delay.
     */
    public static final void reportItems(final List<ScenarioNewsItem> showItems,
                                         final List<ScenarioNewsItem> clickItems, final String refer) {
        // A null or empty list posts no task, so the senders can rely on having a first element.
        if (showItems != null && !showItems.isEmpty()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    sendItemsShow(showItems, refer);
                }
            });
        }

        if (clickItems != null && !clickItems.isEmpty()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    sendItemsClick(clickItems, refer);
                }
            }, 300);
        }
    }

    private static final void sendItemsShow(List<ScenarioNewsItem> showItems, String refer) {
        ReportBuilder reportBuilder = new ReportBuilder(DefaultReportRequest.getInstance());
        // The first item's scenario stands for the whole batch, both for the header lookup and for
        // the final send.
        ONewsScenario contenxt = showItems.get(0).getScenario();

        NewsHeaderTable table = null;
        ReferInfo referInfo = null;
        // With a refer string the upack comes from the header of the scenario rebuilt by
        // fromLowByte from byte1; without one, it comes from the scenario itself.
        if (!TextUtils.isEmpty(refer)) {
            referInfo = ReferInfo.parse(refer);
            table = NewsDbManager.getInstance()
                    .queryHeader(ONewsScenario.fromLowByte(contenxt.getByte1()));
        } else {
            table = NewsDbManager.getInstance().queryHeader(contenxt);
        }
        reportBuilder.putParam("upack", table.getUpack());
        List<String> ids = new ArrayList<String>();
        for (ScenarioNewsItem item : showItems) {
            // Each item adds its own one-event putList call under "data", and its content id is
            // collected for send.
            reportBuilder.putList("data", new JsonSerializable[]{ReportEvent
                    .newPlayEvent(referInfo, item.getModel(), item.getScenario())});
            ids.add(item.getModel().getContentId());
        }
        if (ids.isEmpty()) {
            return;
        }

        // Shown items go out through send, while clicked items use sendAndCache.
        reportBuilder
                .send(ONewsSdk.INSTANCE
                        .getAppContext(), contenxt, ids);
    }


    private static final void sendItemsClick(List<ScenarioNewsItem> clickItems, String refer) {
        ReportBuilder reportBuilder = new ReportBuilder(DefaultReportRequest.getInstance());
        NewsHeaderTable table = null;
        ONewsScenario context = clickItems.get(0).getScenario();
        ReferInfo referInfo = null;
        if (!TextUtils.isEmpty(refer)) {
            referInfo = ReferInfo.parse(refer);
            table = NewsDbManager.getInstance()
                    .queryHeader(ONewsScenario.fromLowByte(context.getByte1()));
        } else {
            table = NewsDbManager.getInstance().queryHeader(context);
        }
        reportBuilder.putParam("upack", table.getUpack());
        List<String> ids = new ArrayList<String>();
        for (ScenarioNewsItem item : clickItems) {
            reportBuilder.putList("data", new JsonSerializable[]{ReportEvent
                    .newClickEvent(referInfo, item.getModel(), item.getScenario())});
            ids.add(item.getModel().getContentId());
        }
        if (clickItems.isEmpty()) {
            return;
        }

        // Clicks go through sendAndCache with the batch scenario and the collected ids.
        reportBuilder.sendAndCache(ONewsSdk.INSTANCE.getAppContext(), context, ids);
    }


    /**
     * 新闻数据上报
     * 批量上报新闻item的点击和view事件
     */
    public static void reportScenarioItems(final ONewsScenario scenario, final List<NewsModel> showItems,
                                           final List<NewsModel> clickItems, final String upack, final String refer) {
        // One task sends shown items and then clicked items; each sender returns early on a null
        // or empty list.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendScenarioShow(scenario, showItems, upack, refer);
                sendScenarioClick(scenario, clickItems, upack, refer);
            }
        });
    }

    public static final void reportScenarioEvent(final ONewsScenario scenario, final int viewSecond) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ReportBuilder reportBuilder = new ReportBuilder(DefaultReportRequest.getInstance());
                // The dwell event carries the scenario hex value and the view time as a decimal
                // string.
                ReportEvent event = ReportEvent
                        .newScenarioDwellEvent(scenario.getHexValue(), String.valueOf(viewSecond));
                NewsHeaderTable table = NewsDbManager.getInstance().queryHeader(scenario);
                reportBuilder.putParam("upack", table.getUpack());
                reportBuilder.putList("data", new JsonSerializable[]{event});
                reportBuilder.sendSimple(ONewsSdk.INSTANCE.getAppContext());
            }
        });
    }

    public static final void reportScenarioDuration(final ONewsScenario scenario,
                                                    final long duration) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ReportBuilder reportBuilder = new ReportBuilder(DefaultReportRequest.getInstance());
                // The action event is built from the scenario hex value, and the upack comes from
                // the scenario's own header.
                ReportEvent event = ReportEvent.newActionEvent(scenario.getHexValue());
                NewsHeaderTable table = NewsDbManager.getInstance().queryHeader(scenario);
                reportBuilder.putParam("upack", table.getUpack());
                reportBuilder.putList("data", new JsonSerializable[]{event});
                reportBuilder.sendSimple(ONewsSdk.INSTANCE.getAppContext());
            }
        });
    }

    private static void sendScenarioShow(ONewsScenario scenario, List<NewsModel> showItems, String upack, String refer) {
        if (showItems == null || showItems.isEmpty()) {
            return;
        }

        ReportBuilder reportBuilder = new ReportBuilder(DefaultReportRequest
                .getInstance());
        reportBuilder.putParam("upack", upack);

        // Refer is parsed once and shared by every event in the batch.
        ReferInfo referInfo = ReferInfo.parse(refer);
        for (NewsModel data : showItems) {
            // Each event's scenario is the type-5 form rebuilt from the given scenario's byte1,
            // the same for every item.
            ONewsScenario scenarioWithType5 = ONewsScenario
                    .fromLowByteType5(scenario.getByte1());
            reportBuilder.putList("data", new JsonSerializable[]{ReportEvent.newPlayEvent(referInfo, data, scenarioWithType5)});
        }

        reportBuilder.sendSimple(ONewsSdk.INSTANCE.getAppContext());
    }


    private static void sendScenarioClick(ONewsScenario scenario, List<NewsModel> clickItems, String upack, String refer) {
        if (clickItems == null || clickItems.isEmpty()) {
            return;
        }

        ReportBuilder reportBuilder = new ReportBuilder(DefaultReportRequest
                .getInstance());
        reportBuilder.putParam("upack", upack);

        // As with shown items, every click event shares one parsed refer and the type-5 scenario.
        ReferInfo referInfo = ReferInfo.parse(refer);
        for (NewsModel data : clickItems) {
            ONewsScenario scenarioWithType5 = ONewsScenario
                    .fromLowByteType5(scenario.getByte1());
            reportBuilder.putList("data", new JsonSerializable[]{ReportEvent.newClickEvent(referInfo, data, scenarioWithType5)});
        }

        reportBuilder.sendSimple(ONewsSdk.INSTANCE.getAppContext());
    }

    public static void reportSingleItem(String upack, NewsModel item) {
        ReportBuilder reportBuilder = new ReportBuilder(DefaultReportRequest
                .getInstance());
        reportBuilder.putParam("upack", upack);
        // Runs on the caller's thread with no refer and the default scenario, using the given
        // upack.
        ReportEvent actionEvent = ReportEvent
                .newClickEvent(null, item, ONewsScenario.createDefaultScenario());
        reportBuilder.putList("data", new JsonSerializable[]{actionEvent});
        reportBuilder.sendSimple(ONewsSdk.INSTANCE.getAppContext());
    }

    public static final void reportItemAction(final NewsModel item, final ONewsScenario scenario,
                                              final int action) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Upack is read from the header of the scenario itself, then a dwell event is sent
                // with no refer.
                NewsHeaderTable table = NewsDbManager.getInstance().queryHeader(scenario);
                sendItemLog(table.getUpack(), action, null, item, scenario);
            }
        });
    }

    public static final void reportItemDetail(NewsModel item, ONewsScenario scenario, int playtimes,
                                              String refer, String upack) {

        // Runs synchronously; playtimes becomes the dwell event's action string and the scenario
        // is switched to its type-5 form.
        sendItemLog(upack, playtimes, ReferInfo.parse(refer), item,
                ONewsScenario.fromLowByteType5(scenario.getByte1()));
    }

    public static final void reportItemEvent(final NewsModel item, final int completeness, final String upack) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the caller's upack and the default scenario, so no header lookup is needed.
                sendItemLog(upack, completeness, null, item, ONewsScenario.createDefaultScenario());
            }
        });
    }

    public static final void reportItemSource(final NewsModel item, final ONewsScenario scenario,
                                              final int action) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The header lookup uses the fromLowByte scenario, but the event keeps the
                // scenario as passed.
                NewsHeaderTable table =
                        NewsDbManager.getInstance().queryHeader(ONewsScenario.fromLowByte(scenario.getByte1()));
                sendItemLog(table.getUpack(), action, null, item, scenario);
            }
        });
    }

    public static void reportItemLog(final NewsModel item, final ONewsScenario scenario, final int action,
                                     final String refer) {

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Works like reportItemSource but attaches a parsed refer to the dwell event.
                String upack = NewsDbManager.getInstance()
                        .queryHeader(ONewsScenario.fromLowByte(scenario.getByte1())).getUpack();
                ReferInfo referInfo = ReferInfo.parse(refer);
                sendItemLog(upack, action, referInfo, item, scenario);
            }
        });
    }

    /**
     * Shared by the dwell-event entry points: it builds one event with the action as a decimal
     * string and sends it with sendSimple.
     */
    private static void sendItemLog(String upack, int action,
                                    ReferInfo referInfo,
                                    NewsModel newsItem,
                                    ONewsScenario scenario) {
        ReportBuilder builder = new ReportBuilder(DefaultReportRequest.getInstance());
        builder.putParam("upack", upack);
        ReportEvent event = ReportEvent
                .newDwellEvent(String.valueOf(action), referInfo, newsItem, scenario);
        builder.putList("data", new JsonSerializable[]{event});
        builder.sendSimple(ONewsSdk.INSTANCE.getAppContext());
    }

    public static final void reportItemView(final ONewsScenario scenario, final NewsModel item, final int action) {

        // The header query runs on the caller's thread before the completeness event is sent.
        String upack = NewsDbManager.getInstance().queryHeader(scenario).getUpack();
        sendItemEvent(action, upack, null, item, scenario);
    }

    public static final void reportItemOrigin(final NewsModel item, final int action, String upack) {

        // There is no header lookup; the given upack and the default scenario are used directly.
        sendItemEvent(action, upack, null, item, ONewsScenario.createDefaultScenario());
    }

    public static void reportItemSourceScenario(final ONewsScenario scenario, final NewsModel item, final int action) {

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Upack comes from the fromLowByte header; the event keeps the original scenario
                // and has no refer.
                String upack = NewsDbManager.getInstance()
                        .queryHeader(ONewsScenario.fromLowByte(scenario.getByte1())).getUpack();
                sendItemEvent(action, upack, null, item, scenario);
            }
        });
    }

    public static void reportItemClick(final ONewsScenario scenario, final NewsModel item, final int action,
                                       final String refer) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Works like reportItemSourceScenario but attaches the parsed refer.
                String upack = NewsDbManager.getInstance()
                        .queryHeader(ONewsScenario.fromLowByte(scenario.getByte1())).getUpack();
                ReferInfo referInfo = ReferInfo.parse(refer);
                sendItemEvent(action, upack, referInfo, item, scenario);
            }
        });
    }

    public static void reportItemWithTag(ONewsScenario scenario, NewsModel item, int completeness,
                                         String refer, String upack) {

        // Runs synchronously; completeness becomes the action string and the event uses the type-5
        // scenario.
        sendItemEvent(completeness, upack, ReferInfo.parse(refer), item,
                ONewsScenario.fromLowByteType5(scenario.getByte1()));
    }

    /**
     * Shared by the completeness entry points; it mirrors sendItemLog but builds a completeness
     * event.
     */
    private static void sendItemEvent(int action, String upack, ReferInfo reference,
                                      NewsModel newsItem, ONewsScenario scenario) {
        ReportBuilder builder = new ReportBuilder(DefaultReportRequest.getInstance());
        builder.putParam("upack", upack);
        ReportEvent event = ReportEvent
                .newCompletenessEvent(String.valueOf(action), reference, newsItem, scenario);
        builder.putList("data", new JsonSerializable[]{event});

        builder.sendSimple(ONewsSdk.INSTANCE.getAppContext());
    }

    public static final int getChannelId() {
        return ONewsSdk.INSTANCE.getChannelId();
    }

    public static final String getSourceTag() {
        // The source tag is the API version string from ApiRequest.
        return ApiRequest.apiVersion;
    }
}
