/*
 * Builds the type "11" report for an item loaded into the list. The item's id, cpack and display
 * and the scenario's hex value are copied when the event is made. toJson adds them and the
 * creation time to the parent's JSON.
 */
package com.cmcm.onews.report.event2;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type 11, an item loaded into the list (newLoadEvent). item and scenario are read at construction and must not be null. A null
 * referInfo leaves "refer" out.
 */
public class ItemLoadEvent extends ReportEvent {
    private static final String TYPE_CODE = "11";
    private String contentId;
    private String cpack;
    /**
     * Seconds since the epoch, taken at construction: 12345678 ms gives "12345".
     */
    private String eventTime = String.valueOf(System.currentTimeMillis() / 1000);
    private String scenario;
    private String display;
    private ReferInfo referInfo;

    public ItemLoadEvent(NewsItem item, ONewsScenario scenario, ReferInfo referInfo) {
        super(TYPE_CODE);
        this.referInfo = referInfo;
        // Values are copied now, so later changes to the item do not reach the report.
        this.contentId = item.getContentId();
        this.cpack = item.getCpack();
        this.scenario = scenario.getHexValue();
        this.display = item.getDisplay();
    }

    @Override
    public JSONObject toJson() {
        JSONObject event = super.toJson();
        try {
            // A null field, such as a missing cpack or display, is left out by org.json. A
            // JSONException skips the remaining puts, including "refer".
            event.put("scenario", this.scenario).put("contentid", this.contentId).put("cpack", this.cpack).put("eventtime", this.eventTime).put("display", this.display);
            if (this.referInfo != null) {
                event.put("refer", this.referInfo.toJson());
            }
        } catch (JSONException e) {
        }
        return event;
    }
}
