/*
 * Builds the type "1" report for a user action. Its fields are added to the JSON object that the
 * parent's toJson returns.
 */
package com.cmcm.onews.report.event2;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type 1, a user action: its kind (for a scenario's action, the scenario's hex value), optionally
 * the item and scenario it was on and the refer it came from.
 */
public class ActionEvent extends ReportEvent {
    private static final String TYPE_CODE = "1";
    private String actionType;
    private String contentId;
    private String scenario;
    private ReferInfo referInfo;
    /**
     * Seconds taken when the event is made, not when it is sent: 12345678 ms gives "12345".
     */
    private String eventTime = String.valueOf(System.currentTimeMillis() / 1000);

    /**
     * This constructor and the one with a ReferInfo leave scenario and contentid null.
     */
    public ActionEvent(String actionType) {
        super(TYPE_CODE);
        this.actionType = actionType;
    }

    public ActionEvent(String actionType, ReferInfo referInfo) {
        this(actionType);
        this.referInfo = referInfo;
    }

    public ActionEvent(ONewsScenario scenario, NewsItem item) {
        // The scenario's hex value serves as both the action kind and the scenario field.
        this(scenario.getHexValue());
        this.scenario = scenario.getHexValue();
        this.contentId = item.getContentId();
    }

    @Override
    public JSONObject toJson() {
        JSONObject event = super.toJson();
        try {
            // org.json drops a key whose value is null, so unset fields are left out. A
            // JSONException skips the remaining puts, and the event is returned with what it has
            // so far.
            event.put("action", this.actionType).put("scenario", this.scenario).put("contentid", this.contentId)
                    .put("eventtime", this.eventTime);
            if (this.referInfo != null) {
                event.put("refer", this.referInfo.toJson());
            }
        } catch (JSONException e) {
        }
        return event;
    }
}
