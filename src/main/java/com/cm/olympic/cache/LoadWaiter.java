/*
 * Preloads a news batch for one scenario in the background and lets a later caller block until it
 * arrives. Constructing a waiter registers it in a static per-scenario map. startLoad queues a
 * remote next-page query, and the inner LoadTask stores a non-empty batch or falls back once to a
 * cache query before clearing the loading flag. waitForResult polls that flag against a shared
 * start time and hands over the batch once. It sets a static timeout flag that consumeTimeout
 * reads and clears.
 */
package com.cm.olympic.cache;

import com.cm.gags.common.BackgroundExecutors;
import com.cmcm.onews.loader.BaseQuery;
import com.cmcm.onews.loader.CacheLoadResult;
import com.cmcm.onews.loader.CacheQuery;
import com.cmcm.onews.loader.NewsBatch;
import com.cmcm.onews.loader.NewsLoadResult;
import com.cmcm.onews.loader.NewsLoadTask;
import com.cmcm.onews.loader.NewsRequest;
import com.cmcm.onews.model.ONewsScenario;

import java.util.HashMap;

public class LoadWaiter {

    /**
     * Upper bound on the wait, measured from the last startLoad rather than from when
     * waitForResult is called.
     */
    public static final long LOAD_TIMEOUT_MS = 6000;

    /**
     * Static, so every waiter shares it: waitForResult sets it and consumeTimeout clears it.
     */
    private static boolean timedOut = false;

    /**
     * Returns whether a wait gave up since the last call and resets the flag, so each timeout is
     * reported once.
     */
    public boolean consumeTimeout() {
        boolean tmp = timedOut;
        timedOut = false;
        return tmp;
    }

    /**
     * Holds the most recently constructed waiter for each scenario; a second waiter for the same
     * scenario replaces the first. Access is guarded by synchronizing on the map itself.
     */
    private static HashMap<ONewsScenario, LoadWaiter> pendingLoads =
            new HashMap<ONewsScenario, LoadWaiter>();

    /**
     * Static and set a day ahead, so until some startLoad runs, waitForResult computes a negative
     * elapsed time and clamps it to zero.
     */
    private static long lastRefreshTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000;

    /**
     * The scenario this waiter was built for; its startLoad queries this scenario.
     */
    private ONewsScenario currentScenario = null;

    private boolean loading = false;
    private NewsBatch result = null;

    public static LoadWaiter get(ONewsScenario scenario) {
        synchronized (pendingLoads) {
            return pendingLoads.get(scenario);
        }
    }

    public static LoadWaiter remove(ONewsScenario scenario) {
        synchronized (pendingLoads) {
            return pendingLoads.remove(scenario);
        }
    }

    public LoadWaiter(int chid) {
        currentScenario = NewsScenarioCache.getInstance().getScenario(chid);

        synchronized (pendingLoads) {
            pendingLoads.put(currentScenario, this);
        }
    }


    public LoadWaiter(ONewsScenario scenario) {
        currentScenario = scenario;

        synchronized (pendingLoads) {
            pendingLoads.put(currentScenario, this);
        }
    }

    // Waits until the preload finishes or LOAD_TIMEOUT_MS has passed since it started.
    public NewsBatch waitForResult() {
        int interval = 10;
        // Counts time already spent since the load started: if startLoad ran 2000 ms ago, the loop
        // starts at 2000 and gives up after about 4000 ms more of 10 ms sleeps.
        long timeout = System.currentTimeMillis() - lastRefreshTime;

        if (timeout <= 0) {
            timeout = 0;
        }

        while (loading && timeout < LOAD_TIMEOUT_MS) {
            try {
                Thread.sleep(interval);
                timeout += interval;
            } catch (Exception e) {
            }
        }

        // Only a wait that ended while the load was still running counts as a timeout.
        if (loading && timeout >= LOAD_TIMEOUT_MS) {
            LoadWaiter.timedOut = true;
        }

        NewsBatch result = this.result;

        // Clearing the field gives the batch to one caller only; a second call returns null.
        this.result = null;

        return result;
    }

    public void startLoad(final int delayMs) {
        // Set before queueing, so a waitForResult called right away already sees the load as
        // running.
        lastRefreshTime = System.currentTimeMillis();
        loading = true;

        BackgroundExecutors.executeLongTime(new Runnable() {
            @Override
            public void run() {
                lastRefreshTime = System.currentTimeMillis();

                // Also set before the task is queued, so a waitForResult called before this runs
                // keeps waiting.
                loading = true;

                BaseQuery request = new BaseQuery(currentScenario);

                request.setRemote(true);

                // The delayMs argument is passed through as the query's count.
                new LoadTask(false).execute(request.nextPageMode().setCount(delayMs));
            }
        });
    }

    private class LoadTask extends NewsLoadTask {

        boolean retried = false;

        public LoadTask(boolean retried) {
            this.retried = retried;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onLoadFinished(NewsLoadResult result) {
            super.onLoadFinished(result);
        }

        @Override
        protected void storeResult(NewsRequest request, NewsBatch result) {
            super.storeResult(request, result);

            // An empty batch leaves loading true until the single cache retry; if that is also
            // empty, loading ends with no result.
            if (result == null
                    || result.getNews() == null
                    || result.getNews().size() <= 0) {

                // Nothing came back: fall back to the cache once.
                if (!retried) {
                    retried = true;
                    CacheQuery query = new CacheQuery(currentScenario);
                    new LoadTask(true).execute(query);
                } else {
                    LoadWaiter.this.loading = false;
                }

                return;
            }

            // The batch is stored before loading is cleared, so a poller that stops on loading
            // false then reads this batch.
            LoadWaiter.this.result = result;
            LoadWaiter.this.loading = false;

            boolean cached = LoadWaiter.this.result instanceof CacheLoadResult;
        }

    }

}
