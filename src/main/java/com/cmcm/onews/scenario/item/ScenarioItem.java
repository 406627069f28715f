/*
 * Base item tied to one ONewsScenario. toString prints the runtime class's simple name directly
 * followed by the scenario and a newline.
 */
package com.cmcm.onews.scenario.item;

import com.cmcm.onews.model.ONewsScenario;

public class ScenarioItem {
    protected ONewsScenario scenario = null;

    public ScenarioItem(ONewsScenario scenario) {
        this.scenario = scenario;
    }

    public ONewsScenario getScenario() {
        return this.scenario;
    }

    @Override
    public String toString() {
        String str = getClass().getSimpleName() + this.scenario;
        return str + "\n";
    }
}
