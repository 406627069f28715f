/*
 * Completeness report with action code 5. It pairs a caller-supplied completeness string with the
 * item's id, cpack, content type and display value and the scenario hex value. toJson adds them to
 * the base act object, plus a nested refer object when one was given.
 */
package com.cmcm.onews.report.event2;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

public class CompletenessEvent extends ReportEvent {
    private static final String TYPE_CODE = "5";
    private String completeness;
    private String contentId;
    private String contentType;
    private String cpack;
    private String display;
    private String eventTime;
    private ReferInfo referInfo;
    private String scenario;

    /**
     * item and scenario are dereferenced immediately and must not be null. referInfo is optional.
     */
    public CompletenessEvent(String completeness, ReferInfo referInfo, NewsItem item, ONewsScenario scenario) {
        super(TYPE_CODE);
        this.completeness = completeness;
        this.referInfo = referInfo;
        this.contentId = item.getContentId();
        this.cpack = item.getCpack();
        this.contentType = item.getCtype();
        this.scenario = scenario.getHexValue();
        this.eventTime = String.valueOf(System.currentTimeMillis() / 1000);
        this.display = item.getDisplay();
    }

    @Override
    public JSONObject toJson() {
        JSONObject event = super.toJson();
        try {
            // With org.json a put of a null value removes the key, so any field the item returned
            // as null is simply absent from the output.
            event.put("scenario", this.scenario).put("contentid", this.contentId).put("cpack", this.cpack).put("completeness", this.completeness).put("ctype", this.contentType).put("eventtime", this.eventTime).put("dispaly", this.display);
            if (this.referInfo != null) {
                event.put("refer", this.referInfo.toJson());
            }
        } catch (JSONException e) {
        }
        return event;
    }
}
