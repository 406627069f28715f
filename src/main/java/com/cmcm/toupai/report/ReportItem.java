/*
 * Base class for report rows. Each subclass factory fills the shared action, position, type and
 * upack fields along with its own fields. toJsonString then serializes the row through the single
 * Gson kept here, which skips any field without an Expose annotation.
 */
package com.cmcm.toupai.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the video reports. Only @Expose fields are sent. getReportKey names a row that is
 * sent once per session; an empty or null key is sent every time.
 */
public abstract class ReportItem {

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    @Expose
    @SerializedName("ac")
    protected String mAction;

    @Expose
    @SerializedName("pos")
    protected String mPosition;

    @Expose
    @SerializedName("vtype")
    protected String mVType;

    @Expose
    @SerializedName("upack")
    protected String mUPack;

    /**
     * Seconds since the epoch, taken when the row object is built rather than when it is posted.
     * Integer division drops the milliseconds.
     */
    @Expose
    @SerializedName("ctime")
    protected long mTime = System.currentTimeMillis() / 1000;

    public abstract String getReportKey();

    public abstract String toJsonString();

    /**
     * Takes the declared type ReportItem, but Gson serializes the runtime class, so the subclass's
     * exposed fields are included too.
     */
    protected static String getJsonString(ReportItem item) {
        return GSON.toJson(item);
    }
}
