/*
 * Builds list and page-view events. The home, other-list and detail-page factories use action 10
 * with different position and channel values. createVideoReport uses action 1 and adds a video ID,
 * video type and cpack. getReportKey derives a key from the action, channel, position and video.
 */
package com.cmcm.toupai.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListViewReport extends ReportItem {

	@Expose
	@SerializedName("vid")
	private String mVideoID;

	@Expose
	@SerializedName("cpack")
	private String mCPack;

	@Expose
	@SerializedName("cid")
	private String mChannelID;

	public static ReportItem createHomeListReport(String channelID, String cPack, String uPack) {
		return new ListViewReport("10", "10", channelID, "", cPack, "", uPack);
	}

	public static ReportItem createOtherListReport(String position, String cPack, String uPack) {
		return new ListViewReport("10", position, "", "", cPack, "", uPack);
	}

	/**
	 * create video detail page show report
	 */
	public static ReportItem createDetailPageShow() {
		return new ListViewReport("10", "107", "", "", "", "", "");
	}

	/**
	 * create video click report
	 */
	public static ReportItem createVideoReport(String position, String channelID, String videoID, String cPack,
			String vType, String uPack) {
		return new ListViewReport("1", position, channelID, videoID, cPack, vType, uPack);
	}

	private ListViewReport(String action, String position, String channelID, String videoID, String cPack, String vType,
			String uPack) {
		mAction = action;
		mPosition = position;
		mVideoID = videoID;
		mVType = vType;
		mCPack = cPack;
		mChannelID = channelID;
		mUPack = uPack;
	}

	@Override
	public String getReportKey() {
		// Actions 10 and 102 get an empty key, which covers the items made by the three view
		// factories here. Action-1 video items get a built key; for example, action 1, channel 5,
		// position 10 and video abc give lst_v_list_1510abc.
		if (mAction.equals("102") || mAction.equals("10")) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		sb.append("lst_v_list_");
		sb.append(null == mAction ? "" : mAction);
		sb.append(null == mChannelID ? "" : mChannelID);
		sb.append(null == mPosition ? "" : mPosition);
		sb.append(null == mVideoID ? "" : mVideoID);
		return sb.toString();
	}

	@Override
	public String toJsonString() {
		return getJsonString(this);
	}

}
