/*
 * Holds one playback outcome. The constructor turns the timing ints into strings and clamps
 * negative loading, prepare and play times to 0. PlayerReportHelper fills the item from its timers
 * and sends it through ReportMan. The completion percent starts at 0 and changes only through
 * setCompletePercent.
 */
package com.cmcm.toupai.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlayerReport extends ReportItem {

	@Expose
	@SerializedName("dtime")
	private String mLoadingDuration;

	@Expose
	@SerializedName("rdut")
	private String mRealDuration;

	@Expose
	@SerializedName("spct")
	private String mCompletePercent = "0";

	@Expose
	@SerializedName("dpct")
	private String mLoadingPercent;

	@Expose
	@SerializedName("status")
	private String mStatus;

	@Expose
	@SerializedName("ptime")
	private String mPlayDuration;

	@Expose
	@SerializedName("cpack")
	private String mCPack;

	@Expose
	@SerializedName("vid")
	private String mVideoID;

	@Expose
	@SerializedName("cid")
	private String mChannelID;

	@Expose
	@SerializedName("rurl")
	private String mSourceUrl;

	@Expose
	@SerializedName("auto")
	private String mAutoPlay;

	@Expose
	@SerializedName("jsver")
	private String mParseVer = "";

	public static PlayerReport create(String action, String position,
			String videoID, boolean autoPlay, String status, int loadingTime,
			int preparedTime, int playingTime, int realDuration,
			String sourceUrl, String cPack, String uPack) {

		return new PlayerReport(action, position, videoID, autoPlay, status,
				loadingTime, preparedTime, playingTime, realDuration,
				sourceUrl, cPack, uPack);
	}

	private PlayerReport(String action, String position, String videoID,
			boolean autoPlay, String status, int loadingTime,
			int preparedTime, int playingTime, int realDuration,
			String sourceUrl, String cPack, String uPack) {
		mAction = action;
		mPosition = position;
		mVideoID = videoID;
		mAutoPlay = autoPlay ? "1" : "0";
		mStatus = status;
		// A negative time becomes 0, so -1 gives 0; realDuration is not clamped, so the helper's
		// -1 for an unknown duration is sent in rdut as -1.
		mLoadingDuration = String.valueOf(loadingTime < 0 ? 0 : loadingTime);
		mLoadingPercent = String.valueOf(preparedTime < 0 ? 0 : preparedTime);
		mPlayDuration = String.valueOf(playingTime < 0 ? 0 : playingTime);
		mCPack = cPack;
		mSourceUrl = sourceUrl;
		mRealDuration = String.valueOf(realDuration);
		mUPack = uPack;
	}

	/**
	 * Caps the value at 100 and maps any negative value to -1; for example, 150 becomes 100, -20
	 * becomes -1, and values from 0 to 100 pass through.
	 */
	public void setCompletePercent(int percent) {
		if (percent > 100) {
			percent = 100;
		} else if (percent < 0) {
			percent = -1;
		}

		mCompletePercent = String.valueOf(percent);
	}

	public void setChannelID(String channelID) {
		this.mChannelID = channelID;
	}

	/**
	 * Every player report returns an empty key.
	 */
	@Override
	public String getReportKey() {
		return "";
	}

	@Override
	public String toJsonString() {
		return getJsonString(this);
	}

}
