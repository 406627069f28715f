/*
 * Builds hot-key events: the two factories differ only in the action, 2 for a click and 1 for a
 * view, and both fix vType to 10. The key ID, hot key and cpack are written under reid, hk and
 * cpack.
 */
package com.cmcm.toupai.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotKeyShowAndClickReport extends ReportItem {

	@Expose
	@SerializedName("reid")
	private String mKeyID;

	@Expose
	@SerializedName("hk")
	private String mHotKey;

	@Expose
	@SerializedName("cpack")
	private String mCPack;

	public static HotKeyShowAndClickReport createClickReport(String position, String keyID, String hotKey, String cPack) {
		return new HotKeyShowAndClickReport(true, position, keyID, hotKey, cPack, "10");
	}

	public static HotKeyShowAndClickReport createViewReport(String position, String keyID, String hotKey, String cPack) {
		return new HotKeyShowAndClickReport(false, position, keyID, hotKey, cPack, "10");
	}

	private HotKeyShowAndClickReport(boolean click, String position,
			String keyID, String hotKey, String cPack, String vType) {
		if (click) {
			mAction = "2";
		} else {
			mAction = "1";
		}

		mPosition = position;
		mKeyID = keyID;
		mCPack = cPack;
		mHotKey = hotKey;
		mVType = vType;
	}

	/**
	 * Returns null instead of a key.
	 */
	@Override
	public String getReportKey() {
		return null;
	}

	@Override
	public String toJsonString() {
		return getJsonString(this);
	}

}
