/*
 * Per-article dwell report with action code 4. It joins a caller-supplied dwell time string with
 * the item's content id, cpack, content type and display value and the scenario hex value. All are
 * captured at construction together with the creation time in seconds.
 */
package com.cmcm.onews.report.event2;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

public class DwellEvent extends ReportEvent {
    private static final String TYPE_CODE = "4";
    private String contentId;
    private String contentType;
    private String cpack;
    private String display;
    private String dwellTime;
    private String eventTime;
    private ReferInfo referInfo;
    private String scenario;

    /**
     * item and scenario must be non-null because their getters are called here. referInfo may be
     * null and is then omitted.
     */
    public DwellEvent(String dwellTime, ReferInfo referInfo, NewsItem item, ONewsScenario scenario) {
        super(TYPE_CODE);
        this.dwellTime = dwellTime;
        this.referInfo = referInfo;
        this.scenario = scenario.getHexValue();
        this.contentId = item.getContentId();
        this.cpack = item.getCpack();
        this.contentType = item.getCtype();
        this.eventTime = String.valueOf(System.currentTimeMillis() / 1000);
        this.display = item.getDisplay();
    }

    @Override
    public JSONObject toJson() {
        JSONObject event = super.toJson();
        try {
            // A JSONException ends the chain early, leaving only the keys put so far in the
            // returned object.
            event.put("scenario", this.scenario).put("contentid", this.contentId).put("cpack", this.cpack).put("dwelltime", this.dwellTime).put("ctype", this.contentType).put("eventtime", this.eventTime).put("dispaly", this.display);
            if (this.referInfo != null) {
                event.put("refer", this.referInfo.toJson());
            }
        } catch (JSONException e) {
        }
        return event;
    }
}
