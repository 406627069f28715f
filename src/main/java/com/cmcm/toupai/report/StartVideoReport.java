/*
 * A play-start row built only through its static factory. It adds video, channel, cpack and auto
 * fields to the shared ones and serializes them through ReportItem.getJsonString.
 */
package com.cmcm.toupai.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Play-start report, sent when a player starts loading a video (action "3"; PlayerReport's "4"
 * follows when that play ends).
 */
public class StartVideoReport extends ReportItem {

    @Expose
    @SerializedName("vid")
    private String mVideoID;

    @Expose
    @SerializedName("cid")
    private String mChannelID;

    @Expose
    @SerializedName("cpack")
    private String mCPack;

    @Expose
    @SerializedName("auto")
    private String mAutoPlay;

    /**
     * Only the vtype field stays null here, so by Gson's default that key is left out of the JSON.
     */
    public static StartVideoReport createPlayReportRequest(String position, String channelID, String videoID,
                                                           String cPack, boolean autoPlay, String uPack) {
        StartVideoReport report = new StartVideoReport();
        report.mAction = "3";
        report.mPosition = position;
        report.mChannelID = channelID;
        report.mVideoID = videoID;
        report.mCPack = cPack;
        // The flag is sent as the string "1" or "0", not as a JSON boolean.
        report.mAutoPlay = autoPlay ? "1" : "0";
        report.mUPack = uPack;
        return report;
    }

    @Override
    public String getReportKey() {
        // With an empty key every play start is queued, even two in a row for the same video.
        return "";
    }

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }
}
