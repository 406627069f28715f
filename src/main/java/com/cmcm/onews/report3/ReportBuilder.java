package com.cmcm.onews.report3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cmcm.onews.model.ONewsScenario;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects plain parameters and named lists of JSON-serialisable items, then hands them to
 * ReportSender with the host, method and parameter map from a ReportRequestBase, by default the
 * DefaultReportRequest singleton. send makes the sender raise show counts after a successful
 * response. sendAndCache makes it raise click counts. sendSimple only posts the report. Each send
 * builds the parameter map anew from the current builder state.
 */
public class ReportBuilder {
    private static final ReportRequestBase DEFAULT_REQUEST_BASE = DefaultReportRequest.getInstance();
    private Map<String, Object> params;
    private Map<String, List<JsonSerializable>> lists;

    private ReportRequestBase requestBase;

    public ReportBuilder() {
        this(DEFAULT_REQUEST_BASE);
    }

    public ReportBuilder(@NonNull ReportRequestBase requestBase) {
        setRequestBase(requestBase);
        // Both maps start empty and owned by the builder, so put calls never meet a null map.
        setParams((Map) null);
        setLists((Map) null);
    }

    public ReportBuilder putParam(String key, Object value) {
        // Null or empty keys are ignored silently. A repeated key replaces the earlier value.
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        getParams().put(key, value);
        return this;
    }

    public ReportBuilder putList(String key, JsonSerializable... items) {
        // Ignores a null or empty key and a null or empty items array. Repeated calls with one key
        // append to the same list, e.g. two calls with two items each give a list of four.
        if (TextUtils.isEmpty(key) || items == null || items.length <= 0) {
            return this;
        }
        if (!getLists().containsKey(key)) {
            getLists().put(key, new ArrayList());
        }
        ((List) getLists().get(key)).addAll(Arrays.asList(items));
        return this;
    }

    /**
     * Uses ReportSender.sendAndCache, which increments show times for the ids in list within
     * scenario once the response arrives.
     */
    public void send(Context context, ONewsScenario scenario, List<String> list) {
        ReportSender.getInstance(context).sendAndCache(getRequestBase().getHost(), getRequestBase().getMethod().getCode(), getRequestBase().buildParams(context, getParams(), getLists()), scenario, list);
    }

    /**
     * Despite the name, this goes to ReportSender.sendAndDelete, which increments click times for
     * the ids after a successful response.
     */
    public void sendAndCache(Context context, ONewsScenario scenario, List<String> list) {
        ReportSender.getInstance(context).sendAndDelete(getRequestBase().getHost(), getRequestBase().getMethod().getCode(), getRequestBase().buildParams(context, getParams(), getLists()), scenario, list);
    }

    public void sendSimple(Context context) {
        ReportSender.getInstance(context).sendReport(getRequestBase().getHost(), getRequestBase().getMethod().getCode(), getRequestBase().buildParams(context, getParams(), getLists()));
    }

    private ReportRequestBase getRequestBase() {
        return this.requestBase;
    }

    private void setRequestBase(ReportRequestBase requestBase) {
        this.requestBase = requestBase;
    }

    private Map<String, Object> getParams() {
        return this.params;
    }

    /**
     * Always makes a new HashMap and copies the argument, so later changes to a passed-in map do
     * not reach the builder.
     */
    private void setParams(Map<String, Object> params) {
        this.params = new HashMap();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    private Map<String, List<JsonSerializable>> getLists() {
        return this.lists;
    }

    private void setLists(Map<String, List<JsonSerializable>> lists) {
        this.lists = new HashMap();
        if (lists != null) {
            this.lists.putAll(lists);
        }
    }
}
