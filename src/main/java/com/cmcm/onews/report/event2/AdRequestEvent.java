/*
 * Report event with action code 12 for one ad request, carrying the scenario string, requested ad
 * count, filled count and fill type. The public constants give "1" for filled and "0" for no fill.
 */
package com.cmcm.onews.report.event2;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestEvent extends ReportEvent {
    private static final String TYPE_CODE = "12";
    public static final String TYPE_FILLED = "1";
    public static final String TYPE_NO_FILL = "0";
    private String adCount;
    private String eventTime;
    private String fillCount;
    private String fillType;
    private String scenario;

    public AdRequestEvent(String oNewsScenario, String adCount, String fillCount, String fillType) {
        super(TYPE_CODE);
        this.scenario = oNewsScenario;
        this.adCount = adCount;
        this.fillCount = fillCount;
        this.fillType = fillType;
        // Fixed at construction in whole Unix seconds, e.g. 123456789 ms becomes "123456".
        this.eventTime = String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    public JSONObject toJson() {
        JSONObject event = super.toJson();
        try {
            // Fields are added to the base object holding act. A JSONException stops the chain,
            // but the partly filled object is still returned.
            event.put("scenario", this.scenario).put("ad_count", this.adCount).put("fill_count", this.fillCount).put("fill_type", this.fillType).put("eventtime", this.eventTime);
        } catch (JSONException e) {
        }
        return event;
    }
}
