/*
 * A share row whose static factory sets action "5" and the share fields, and whose toJsonString
 * uses ReportItem's exposed-field Gson.
 */
package com.cmcm.toupai.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Share report (action "5"), one per share of a video, with what ShareCallback.onShare hands on.
 */
public class ShareReport extends ReportItem {

    @Expose
    @SerializedName("url")
    private String mLink;

    @Expose
    @SerializedName("title")
    private String mTitle;

    @Expose
    @SerializedName("desc")
    private String mDescription;

    @Expose
    @SerializedName("img")
    private String mImgUrl;

    @Expose
    @SerializedName("platform")
    private String mPlatform;

    @Expose
    @SerializedName("extra")
    private String mExtra;

    /**
     * Position, vtype and upack are left null. Gson omits null fields by default, so those keys
     * are absent from the posted JSON.
     */
    public static ShareReport createShareVideoReport(String link, String title, String description,
                                                     String imgUrl, String platform, String extra) {
        ShareReport report = new ShareReport();
        report.mAction = "5";
        report.mLink = link;
        report.mTitle = title;
        report.mDescription = description;
        report.mImgUrl = imgUrl;
        report.mPlatform = platform;
        report.mExtra = extra;
        return report;
    }

    @Override
    public String getReportKey() {
        // An empty key makes ReportMan.report queue every instance without consulting
        // reportedKeys, so two identical shares are both sent.
        return "";
    }

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }
}
