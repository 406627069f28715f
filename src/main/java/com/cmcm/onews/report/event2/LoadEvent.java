/*
 * Report with action code 6 carrying an item's content id, cpack, display value, content type,
 * scenario hex value and creation time, plus an optional refer object.
 * ReportEvent.newExposureEvent is the factory that builds this class.
 */
package com.cmcm.onews.report.event2;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadEvent extends ReportEvent {
    private static final String TYPE_CODE = "6";
    private String contentId;
    private String contentType;
    private String cpack;
    private String display;
    private String eventTime;
    private ReferInfo referInfo;
    private String scenario;

    /**
     * item and scenario must not be null, since their getters are called at once. referInfo may be
     * null.
     */
    public LoadEvent(NewsItem item, ONewsScenario scenario, ReferInfo referInfo) {
        super(TYPE_CODE);
        this.scenario = scenario.getHexValue();
        this.contentId = item.getContentId();
        this.cpack = item.getCpack();
        this.eventTime = String.valueOf(System.currentTimeMillis() / 1000);
        this.referInfo = referInfo;
        this.display = item.getDisplay();
        this.contentType = item.getCtype();
    }

    @Override
    public JSONObject toJson() {
        JSONObject event = super.toJson();
        try {
            // The output has act from the base class, then these keys. A key whose value is null
            // is removed by org.json put.
            event.put("scenario", this.scenario).put("contentid", this.contentId).put("cpack", this.cpack).put("eventtime", this.eventTime).put("display", this.display).put("ctype", this.contentType);
            if (this.referInfo != null) {
                event.put("refer", this.referInfo.toJson());
            }
        } catch (JSONException e) {
        }
        return event;
    }
}
