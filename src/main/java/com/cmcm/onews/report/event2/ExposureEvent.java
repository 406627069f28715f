/*
 * Report with action code 8 that records one item being shown in a scenario: content id, cpack,
 * display value, scenario hex and creation time. Unlike the click and load events it carries no
 * content type. ReportEvent.newDisplayEvent is the factory that creates it.
 */
package com.cmcm.onews.report.event2;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

public class ExposureEvent extends ReportEvent {
    private static final String TYPE_CODE = "8";
    private String contentId;
    private String cpack;
    private String display;
    private String eventTime;
    private ReferInfo referInfo;
    private String scenario;

    public ExposureEvent(NewsItem item, ONewsScenario scenario, ReferInfo referInfo) {
        super(TYPE_CODE);
        this.scenario = scenario.getHexValue();
        this.contentId = item.getContentId();
        this.cpack = item.getCpack();
        this.eventTime = String.valueOf(System.currentTimeMillis() / 1000);
        // Optional. When null, toJson writes no refer key.
        this.referInfo = referInfo;
        this.display = item.getDisplay();
    }

    @Override
    public JSONObject toJson() {
        JSONObject event = super.toJson();
        try {
            // Fields that are null are dropped by org.json put, so the object may hold fewer keys
            // than listed.
            event.put("scenario", this.scenario).put("contentid", this.contentId).put("cpack", this.cpack).put("eventtime", this.eventTime).put("display", this.display);
            if (this.referInfo != null) {
                event.put("refer", this.referInfo.toJson());
            }
        } catch (JSONException e) {
        }
        return event;
    }
}
