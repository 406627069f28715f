/*
 * Holds one delivery of news from a load task to its caller. Subclasses fill it through
 * `setItems`, `setHeader` and `setScenario`. The caller reads the list back through `getItems` or
 * `getNewsList`, which return the same list object without copying.
 */
package com.cmcm.onews.loader;

import com.cmcm.onews.model.NewsHeaderTable;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

import java.util.ArrayList;
import java.util.List;

/**
 * News handed from a load task to its caller: the items, their scenario, and whether they replace
 * what the caller shows (reset, replace) or add to it.
 */
public class NewsBatch {

    /**
     * Public flags that callers read directly. `RemoteLoadResult.setBatch` sets `reset` from the
     * response header. `replace` starts true and nothing here changes it.
     */
    public boolean reset = false;
    public boolean replace = true;
    private ONewsScenario scenario;
    private NewsHeaderTable header;
    /**
     * Starts as an empty list, so `toString` and readers work before `setItems` is called.
     */
    private List<NewsItem> items = new ArrayList<>();
    private long elapsedTime;

    public List<NewsItem> getItems() {
        return items;
    }

    public List<NewsItem> getNewsList() {
        return items;
    }

    public void setItems(List<NewsItem> items) {
        this.items = items;
    }

    public ONewsScenario getScenario() {
        return scenario;
    }

    public void setScenario(ONewsScenario scenario) {
        this.scenario = scenario;
    }

    public NewsHeaderTable getResponseHeader() {
        return header;
    }

    public void setHeader(NewsHeaderTable header) {
        this.header = header;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + scenario + " items=" + items.size();
    }
}
