/*
 * Turns one server answer body into a header and a list of news items for the given scenario.
 * parse builds the response, lets the header read the whole JSON object, then hands each entry of
 * "data" to NewsItem.fromJson in order. Any error stops the parse early, but the response is still
 * returned with whatever it holds by then.
 */
package com.cmcm.onews.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A news server answer for one scenario: its header and the news of its "data" array. Feed pages,
 * details, related news and recommendations all come as one.
 */
public class NewsResponse {

    private ONewsScenario scenario;
    /**
     * Given the scenario in the constructor, before any parse runs.
     */
    private NewsHeaderTable header = new NewsHeaderTable();
    private List<NewsItem> items = new ArrayList<>();

    public NewsResponse(ONewsScenario scenario) {
        this.scenario = scenario;
        header.setScenario(scenario);
    }

    /**
     * A body that does not parse leaves a failed header and no news.
     */
    public static NewsResponse parse(ONewsScenario scenario, String body) {
        NewsResponse response = new NewsResponse(scenario);
        // The header is first parsed from an empty object, so it holds that state if the body
        // throws before the real parse below overwrites it.
        response.header.parse(new JSONObject());
        try {
            JSONObject o = new JSONObject(body);
            response.header.parse(o);
            JSONArray data = o.optJSONArray("data");
            // A missing "data" array gives no items. If one entry throws, the items before it stay
            // and the rest are dropped.
            for (int i = 0; data != null && i < data.length(); i++) {
                response.items.add(NewsItem.fromJson(data.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public ONewsScenario getScenario() {
        return scenario;
    }

    public NewsHeaderTable getHeader() {
        return header;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller show in the response.
     */
    public List<NewsItem> getItems() {
        return items;
    }

    /**
     * Returns the same list as getItems.
     */
    public List<NewsItem> getNewsList() {
        return items;
    }
}
