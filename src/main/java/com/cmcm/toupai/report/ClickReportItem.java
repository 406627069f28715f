/*
 * Builds a click event for the report pipeline. The static codes are the values callers pass as
 * the action, and each item carries that action plus a position, video ID, optional button type
 * and cpack. Fields are annotated for Gson with short JSON names, and toJsonString hands the item
 * to the shared getJsonString helper.
 */
package com.cmcm.toupai.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClickReportItem extends ReportItem {
	public static String CLICK_ACTION_IN_VIDEOLIST_TO_PLAY = "201";
	public static String CLICK_ACTION_IN_VIDEOLIST_TO_DETAIL = "200";
	public static String CLICK_ACTION_IN_VIDEOLIST_TO_PAUSE = "202";
	public static String CLICK_ACTION_IN_VIDEOLIST_TO_LIKE = "203";
	public static String CLICK_ACTION_IN_VIDEOLIST_TO_DISLIKE = "204";
	public static String CLICK_ACTION_IN_VIDEOLIST_TO_FOLLOW = "205";
	public static String CLICK_ACTION_IN_VIDEOLIST_TO_UNFOLLOW = "206";
	public static String CLICK_ACTION_IN_VIDEOLIST_TO_MENU = "207";
	public static String CLICK_ACTION_IN_VIDEOLIST_TO_SHARE = "208";
	public static String CLICK_ACTION_IN_DETAIL_TO_TAG = "210";
	public static String CLICK_ACTION_IN_DETAIL_TO_LIKE = "211";
	public static String CLICK_ACTION_IN_DETAIL_TO_DISLIKE = "212";
	public static String CLICK_ACTION_IN_DETAIL_TO_FOLLOW = "213";
	public static String CLICK_ACTION_IN_DETAIL_TO_UNFOLLOW = "214";
	public static String CLICK_ACTION_IN_DETAIL_TO_MENU = "215";
	public static String CLICK_ACTION_IN_DETAIL_TO_SHARE = "216";


	@Expose
	@SerializedName("cpack")
	private String mCPack;

	@Expose
	@SerializedName("vid")
	private String mVideoID;

	@Expose
	@SerializedName("auto")
	private String mAutoPlay;

	@Expose
	@SerializedName("button")
	private String mButtonType;

	/**
	 * Both factories fix autoplay to false, so the auto field is 0 for every item they create;
	 * this overload also leaves the button field null.
	 */
	public static ClickReportItem create(String action, String position,
			String videoID, String cPack) {

		return new ClickReportItem(action, position, videoID, false, null, cPack);
	}

	public static ClickReportItem create(String action, String position,
			String videoID, String buttonType, String cPack) {

		return new ClickReportItem(action, position, videoID, false, buttonType, cPack);
	}

	private ClickReportItem(String action, String position, String videoID,
			boolean autoPlay, String buttonType, String cPack) {
		this.mAction = action;
		this.mPosition = position;
		this.mVideoID = videoID;
		// The boolean is stored as the string 1 or 0 for the payload.
		this.mAutoPlay = autoPlay ? "1" : "0";
		mButtonType = buttonType;
		mCPack = cPack;
	}

	/**
	 * Every click item returns an empty key.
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
