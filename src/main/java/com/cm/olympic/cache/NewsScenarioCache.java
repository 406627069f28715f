/*
 * Gives the news SDK's base handler the app context and caches a scenario per channel id. The
 * reporting, request, time and message hooks do nothing, and getConfig returns null. getInstance
 * creates the handler on first use, and the constructor also records itself, so the most recently
 * built instance is the one returned afterwards.
 */
package com.cm.olympic.cache;

import android.content.Context;

import com.cm.request.RequestInfo;
import com.cm.gags.common.AppContext;
import com.cmcm.onews.http.NewsApi;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.OnewsBaseHandler;

import java.util.HashMap;

public class NewsScenarioCache extends OnewsBaseHandler {

    private static NewsScenarioCache instance = null;

    /**
     * Static, so every instance shares the same id-to-scenario entries.
     */
    private static HashMap<Integer, ONewsScenario> scenarios = new HashMap<Integer, ONewsScenario>();

    public static NewsScenarioCache getInstance() {
        if (instance == null) {
            instance = new NewsScenarioCache();
        }
        return instance;
    }

    public NewsScenarioCache() {
        super();
        instance = this;
    }

    @Override
    public Context getContext() {
        return AppContext.getContext();
    }

    @Override
    public void reportStatus(byte opType, int cnt) {

    }

    @Override
    public void reportDetail(byte optype, int page, String subtype,
                             short opposionId, String tag) {
    }

    @Override
    public void reportCode(byte opType, int param1, short param2) {

    }

    @Override
    public void reportNamed(String name, int param1, String param2) {

    }

    @Override
    public void reportNamedFull(String name, int param1, String param2,
                                String param3) {

    }

    @Override
    public void reportCount(int param1, int param2, int param3) {

    }

    @Override
    public void reportRange(int param1, int param2, int param3, int param4) {

    }

    @Override
    public void reportFull(int param1, int param2, int param3, int param4, int param5) {

    }

    @Override
    public void handleRequest(RequestInfo request) {

    }

    @Override
    public void setTime(long time) {

    }

    @Override
    public NewsApi.RequestCallback getConfig() {
        return null;
    }

    @Override
    public void onMessage(String message) {
    }

    /**
     * Builds a scenario from the low byte of the channel id on first lookup and returns the stored
     * one afterwards, so repeated lookups give the same object, which ScenarioHolder's identity
     * checks rely on. Ids that differ only above the low byte, such as 1 and 257, are stored under
     * separate keys with separately built scenarios.
     */
    public ONewsScenario getScenario(int chid) {

        if (scenarios.containsKey(chid)) {
            return scenarios.get(chid);
        }

        ONewsScenario scenario = ONewsScenario.fromLowByte((byte) chid);

        scenarios.put(chid, scenario);

        return scenarios.get(chid);
    }
}
