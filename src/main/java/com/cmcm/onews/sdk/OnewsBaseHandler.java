/*
 * Base class for the host app's reporting and request hooks. Subclasses implement the abstract
 * report, request, message and config methods. They may also override onDetailRead and
 * prepareReport, which do nothing here. The context stays null until setContext is called.
 */
package com.cmcm.onews.sdk;

import android.content.Context;

import com.cm.request.RequestInfo;
import com.cmcm.onews.http.RequestCallback;

public abstract class OnewsBaseHandler {

    protected Context context = null;

    public OnewsBaseHandler() {

    }

    /**
     * Stores the reference as given; nothing in this class clears it.
     */
    public void setContext(Context ctx) {
        this.context = ctx;
    }

    public Context getContext() {
        return context;
    }

    public abstract void reportStatus(byte Category, int code);

    public abstract void reportDetail(byte Category, int stage, String key, short result,
                                      String extra);

    public abstract void reportCode(byte Category, int stage, short code);

    public abstract void reportCount(int pv, int fr, int cmpFr);

    public abstract void reportRange(int wifiStrength, int nPv, int nFR, int nCmpFr);

    public abstract void reportFull(int pv, int fr, int adInfoPv, int adInfoClick, int adInfoClickCard);

    public abstract void setTime(long time);

    /**
     * Takes com.cm.request.RequestInfo, a different type from the com.cm.report.RequestInfo passed
     * to prepareReport.
     */
    public abstract void handleRequest(RequestInfo requestInfo);

    public abstract void onMessage(String key);

    public abstract void reportNamed(String name, int value, String s);

    public abstract void reportNamedFull(String name, int nPV, String sOpenTime, String sUpdateResult);

    public abstract RequestCallback getConfig();

    /**
     * Lets the app hear how long a web detail page was read (seconds).
     */
    public void onDetailRead(byte channel, int seconds, String contentId, String deviceInfo, String contentType) {
    }

    /**
     * Lets the app add its own fields to a report row before it is handed on.
     */
    public void prepareReport(com.cm.report.RequestInfo report) {
    }
}
