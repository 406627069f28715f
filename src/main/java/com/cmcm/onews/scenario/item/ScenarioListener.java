/*
 * Callbacks for scenario loading: start, loaded item batches, progress, finish and cancel.
 */
package com.cmcm.onews.scenario.item;

public interface ScenarioListener {
    void onStart();

    void onItemsLoaded(ScenarioItem... items);

    void onFinish();

    void onCancel();

    void onProgress(int i);
}
