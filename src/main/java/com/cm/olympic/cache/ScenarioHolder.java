/*
 * Tracks the scenario the news list currently shows and the last task started for it, so that
 * results from replaced tasks can be told apart. The scenario changes only through bindListener
 * with checkScenario set, or through setScenario when none is held yet.
 */
package com.cm.olympic.cache;

import com.cmcm.onews.loader.NewsLoadTask;
import com.cmcm.onews.loader.NewsRequest;
import com.cmcm.onews.model.ONewsScenario;

import java.lang.ref.WeakReference;

public class ScenarioHolder {

    private static ScenarioHolder instance = null;

    private ONewsScenario scenario;
    /**
     * Held weakly, so a finished task can be collected; once it is collected, no task counts as
     * current.
     */
    private WeakReference<NewsLoadTask> listenerRef;

    public static ScenarioHolder getInstance() {
        if (instance == null) {
            instance = new ScenarioHolder();
        }

        return instance;
    }

    /**
     * Compares by identity, so only the exact task object from the latest bind passes.
     */
    public boolean isCurrentListener(NewsLoadTask listener) {

        if (listenerRef != null) {
            NewsLoadTask l = listenerRef.get();
            return l != null && listener == l;
        }

        return false;
    }

    public void setScenario(ONewsScenario scenario) {
        if (this.scenario == null) {
            this.scenario = scenario;
        }
    }

    /**
     * Scenarios are compared by reference. A task for any scenario other than the held one is
     * neither run nor recorded. The reference is stored after execute and replaces the previous
     * task.
     */
    public void bindListener(ONewsScenario   scenario,
                             NewsLoadTask    listener,
                             NewsRequest     request,
                             boolean         checkScenario) {

        if (scenario == null) {
            return;
        }

        if (checkScenario && (this.scenario == null || scenario != this.scenario)) {

            this.scenario = scenario;

            if (listenerRef != null) {
                listenerRef.clear();
            }
        }

        if (scenario == this.scenario) {
            listener.execute(request);
            listenerRef = new WeakReference<NewsLoadTask>(listener);
        }
    }
}
