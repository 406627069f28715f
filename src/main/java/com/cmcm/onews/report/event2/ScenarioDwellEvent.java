/*
 * Scenario-level dwell report with action code 3, holding only scenario, dwell time and creation
 * time, with no item fields. One constructor takes the scenario as a ready string, the other takes
 * an ONewsScenario and stores its hex value.
 */
package com.cmcm.onews.report.event2;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

public class ScenarioDwellEvent extends ReportEvent {
    private static final String TYPE_CODE = "3";
    private String dwellTime;
    private String eventTime;
    private String scenario;

    public ScenarioDwellEvent(String scenario, String dwellTime) {
        super(TYPE_CODE);
        this.scenario = scenario;
        this.dwellTime = dwellTime;
        this.eventTime = String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Only the scenario's hex value and the dwell time are kept from the arguments.
     */
    public ScenarioDwellEvent(ONewsScenario scenario, NewsItem item, String dwellTime) {
        super(TYPE_CODE);
        this.scenario = scenario.getHexValue();
        this.dwellTime = dwellTime;
        this.eventTime = String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    public JSONObject toJson() {
        JSONObject event = super.toJson();
        try {
            // All three values are strings, so a null dwell time simply drops its key.
            event.put("scenario", this.scenario).put("dwelltime", this.dwellTime).put("eventtime", this.eventTime);
        } catch (JSONException e) {
        }
        return event;
    }
}
