/*
 * Click report with action code 2. At construction it copies the item's content id, cpack, content
 * type and display value and the scenario's hex value. toJson emits these beside act, with an
 * optional nested refer object.
 */
package com.cmcm.onews.report.event2;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickEvent extends ReportEvent {
    private static final String TYPE_CODE = "2";
    private String contentId;
    private String contentType;
    private String cpack;
    private String display;
    /**
     * The field initialiser runs before the constructor body, so this is the creation time in
     * whole seconds.
     */
    private String eventTime = String.valueOf(System.currentTimeMillis() / 1000);
    private String scenario;
    private ReferInfo referInfo;

    /**
     * item and scenario have their getters called directly and must not be null. referInfo may be
     * null.
     */
    public ClickEvent(ReferInfo referInfo, NewsItem item, ONewsScenario scenario) {
        super(TYPE_CODE);
        this.referInfo = referInfo;
        this.cpack = item.getCpack();
        this.contentId = item.getContentId();
        this.contentType = item.getCtype();
        this.scenario = scenario.getHexValue();
        this.display = item.getDisplay();
    }

    @Override
    public JSONObject toJson() {
        JSONObject event = super.toJson();
        try {
            event.put("scenario", this.scenario).put("contentid", this.contentId).put("cpack", this.cpack).put("eventtime", this.eventTime).put("ctype", this.contentType).put("dispaly", this.display);
            // A null ReferInfo leaves the refer key out rather than writing null.
            if (this.referInfo != null) {
                event.put("refer", this.referInfo.toJson());
            }
        } catch (JSONException e) {
        }
        return event;
    }
}
