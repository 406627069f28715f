/*
 * Adds nothing to ShareEvent: it has the same type code "10", the same fields and the same JSON.
 * Only the class differs.
 */
package com.cmcm.onews.report.event2;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

/**
 * The share of an item that was opened from a refer (newShareEventWithRefer).
 */
public class ReferShareEvent extends ShareEvent {

    public ReferShareEvent(NewsItem item, ONewsScenario scenario, String target, ReferInfo referInfo) {
        super(item, scenario, target, referInfo);
    }
}
