/*
 * Builds the type "9" report for a video played from the list. The item's id and cpack and the
 * scenario's hex value are copied when the event is made. toJson adds them and the creation time
 * to the parent's JSON.
 */
package com.cmcm.onews.report.event2;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type 9, a video played from the list (newPlayEvent). item and scenario are read at construction and must not be null. A null
 * referInfo leaves "refer" out.
 */
public class PlayEvent extends ReportEvent {
    private static final String TYPE_CODE = "9";
    private String contentId;
    private String cpack;
    /**
     * Seconds since the epoch, taken at construction, not at sending.
     */
    private String eventTime = String.valueOf(System.currentTimeMillis() / 1000);
    private String scenario;
    private ReferInfo referInfo;

    public PlayEvent(ReferInfo referInfo, NewsItem item, ONewsScenario scenario) {
        super(TYPE_CODE);
        this.referInfo = referInfo;
        // Values are copied now, so later changes to the item do not reach the report.
        this.contentId = item.getContentId();
        this.cpack = item.getCpack();
        this.scenario = scenario.getHexValue();
    }

    @Override
    public JSONObject toJson() {
        JSONObject event = super.toJson();
        try {
            // A null field is left out by org.json. A JSONException skips the remaining puts,
            // including "refer".
            event.put("scenario", this.scenario).put("contentid", this.contentId).put("cpack", this.cpack).put("eventtime", this.eventTime);
            if (this.referInfo != null) {
                event.put("refer", this.referInfo.toJson());
            }
        } catch (JSONException e) {
        }
        return event;
    }
}
