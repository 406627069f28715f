/*
 * Report with action code 7 explaining why an item relates to the user. It is built by both
 * ReportEvent.newReasonEvent and newDislikeEvent with the same arguments. Beside the usual item
 * identifiers it nests a reason object built from the item's source and category list and from
 * caller-supplied keyword and other-tag lists. toJson calls buildReason each time, so the arrays
 * reflect the list contents at serialisation time.
 */
package com.cmcm.onews.report.event2;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReasonEvent extends ReportEvent {
    private static final String TYPE_CODE = "7";
    private List<String> categories;
    private String contentId;
    private String contentType;
    private String cpack;
    private String display;
    private String eventTime;
    private List<String> keywords;
    private List<String> otherTags;
    private ReferInfo referInfo;
    private String scenario;
    private String source;

    public ReasonEvent(NewsItem item, ONewsScenario scenario, ReferInfo referInfo, List<String> keywords, List<String> otherTags) {
        super(TYPE_CODE);
        this.scenario = scenario.getHexValue();
        this.contentId = item.getContentId();
        this.cpack = item.getCpack();
        this.eventTime = String.valueOf(System.currentTimeMillis() / 1000);
        this.referInfo = referInfo;
        this.display = item.getDisplay();
        this.source = item.getSource();
        // The list reference from the item is kept as returned and read again whenever toJson
        // runs.
        this.categories = item.getCategoryList();
        this.keywords = keywords;
        this.otherTags = otherTags;
        this.contentType = item.getCtype();
    }

    @Override
    public JSONObject toJson() {
        JSONObject event = super.toJson();
        try {
            // reason is built on every call. A failure inside buildReason is logged there and
            // still yields a, possibly partial, object.
            event.put("scenario", this.scenario).put("contentid", this.contentId).put("cpack", this.cpack).put("eventtime", this.eventTime).put("display", this.display).put("reason", buildReason()).put("ctype", this.contentType);
            if (this.referInfo != null) {
                event.put("refer", this.referInfo.toJson());
            }
        } catch (JSONException e) {
        }
        return event;
    }

    /**
     * source is written only when non-null. The three arrays come from toJsonArray, which never
     * returns null, so categories, keywords and other are always present, as empty arrays when
     * their list is null or empty.
     */
    private JSONObject buildReason() {
        JSONObject reason = new JSONObject();
        try {
            if (this.source != null) {
                reason.put("source", this.source);
            }
            JSONArray categories = toJsonArray(this.categories);
            if (categories != null) {
                reason.put("categories", categories);
            }
            JSONArray keywords = toJsonArray(this.keywords);
            if (keywords != null) {
                reason.put("keywords", keywords);
            }
            JSONArray otherTags = toJsonArray(this.otherTags);
            if (otherTags != null) {
                reason.put("other", otherTags);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reason;
    }

    /**
     * Returns a new array in list order, e.g. ["a","b"] for a list of a and b, and an empty array
     * for null or empty input.
     */
    private JSONArray toJsonArray(List<String> list) {
        JSONArray array = new JSONArray();
        if (!(list == null || list.isEmpty())) {
            for (String item : list) {
                array.put(item);
            }
        }
        return array;
    }
}
