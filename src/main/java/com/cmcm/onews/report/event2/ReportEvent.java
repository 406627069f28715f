/*
 * Abstract base for all report events. It holds an action code that toJson writes as act, and
 * subclasses extend that object with their own keys. Static factories choose the concrete event
 * class, and several names differ from the class they return: newExposureEvent builds LoadEvent,
 * newLoadEvent builds ItemLoadEvent, newDisplayEvent builds ExposureEvent, and both newReasonEvent
 * and newDislikeEvent build ReasonEvent. toString serialises through toJson, so every subclass
 * override shows in its string form.
 */
package com.cmcm.onews.report.event2;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report3.JsonSerializable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReportEvent implements JsonSerializable {
    /**
     * The action code string passed up by each subclass constructor, e.g. "2" for clicks and "12"
     * for ad requests.
     */
    private String action;

    public static ReportEvent newPlayEvent(ReferInfo referInfo, NewsItem item, ONewsScenario scenario) {
        return new PlayEvent(referInfo, item, scenario);
    }

    public static ReportEvent newClickEvent(ReferInfo referInfo, NewsItem item, ONewsScenario scenario) {
        return new ClickEvent(referInfo, item, scenario);
    }

    /**
     * Takes the scenario already as a string and passes it through unchanged, unlike the
     * ONewsScenario overload below, which stores its hex value.
     */
    public static ReportEvent newScenarioDwellEvent(String scenario, String dwellTime) {
        return new ScenarioDwellEvent(scenario, dwellTime);
    }

    public static ReportEvent newDwellEventForScenario(ONewsScenario scenario, NewsItem item, String dwellTime) {
        return new ScenarioDwellEvent(scenario, item, dwellTime);
    }

    public static ReportEvent newDwellEvent(String dwellTime, ReferInfo referInfo, NewsItem item, ONewsScenario scenario) {
        return new DwellEvent(dwellTime, referInfo, item, scenario);
    }

    public static ReportEvent newCompletenessEvent(String completeness, ReferInfo referInfo, NewsItem item, ONewsScenario scenario) {
        return new CompletenessEvent(completeness, referInfo, item, scenario);
    }

    /**
     * Returns a LoadEvent (code 6), not an ExposureEvent.
     */
    public static ReportEvent newExposureEvent(NewsItem item, ONewsScenario scenario, ReferInfo referInfo) {
        return new LoadEvent(item, scenario, referInfo);
    }

    public static ReportEvent newLoadEvent(NewsItem item, ONewsScenario scenario, ReferInfo referInfo) {
        return new ItemLoadEvent(item, scenario, referInfo);
    }

    public static ReportEvent newReasonEvent(NewsItem item, ONewsScenario scenario, ReferInfo referInfo, List<String> keywords, List<String> tags) {
        return new ReasonEvent(item, scenario, referInfo, keywords, tags);
    }

    /**
     * Returns an ExposureEvent (code 8).
     */
    public static ReportEvent newDisplayEvent(NewsItem item, ONewsScenario scenario, ReferInfo referInfo) {
        return new ExposureEvent(item, scenario, referInfo);
    }

    public static ReportEvent newShareEvent(NewsItem item, ONewsScenario scenario, String target, ReferInfo referInfo) {
        return new ShareEvent(item, scenario, target, referInfo);
    }

    public static ReportEvent newActionEvent(String actionType) {
        return new ActionEvent(actionType);
    }

    /**
     * ActionEvent has three constructors reached from these factories: action only, action with
     * refer, and scenario with item.
     */
    public static ReportEvent newReferActionEvent(String action, ReferInfo referInfo) {
        return new ActionEvent(action, referInfo);
    }

    public static ReportEvent newScenarioEvent(ONewsScenario scenario, NewsItem item) {
        return new ActionEvent(scenario, item);
    }

    /**
     * Identical construction to newReasonEvent, so both produce code 7 events with the same
     * fields.
     */
    public static ReportEvent newDislikeEvent(NewsItem item, ONewsScenario scenario, ReferInfo referInfo, List<String> keywords, List<String> tags) {
        return new ReasonEvent(item, scenario, referInfo, keywords, tags);
    }

    public static ReportEvent newShareEventWithRefer(NewsItem item, ONewsScenario scenario, String target, ReferInfo referInfo) {
        return new ReferShareEvent(item, scenario, target, referInfo);
    }

    public static ReportEvent newAdRequestEvent(String oNewsScenario, String adCount, String fillCount, String fillType) {
        return new AdRequestEvent(oNewsScenario, adCount, fillCount, fillType);
    }

    public ReportEvent(String action) {
        this.action = action;
    }

    @Override
    public JSONObject toJson() {
        JSONObject devent = new JSONObject();
        try {
            devent.put("act", this.action);
        } catch (JSONException e) {
        }
        return devent;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
