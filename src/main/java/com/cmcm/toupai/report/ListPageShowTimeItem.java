/*
 * Measures how long a list page stays shown. startTimeReport records the start, and endTimeReport
 * stores the elapsed milliseconds in ktime and passes this item to ReportMan. The tab goes in
 * position and the page index goes in upack.
 */
package com.cmcm.toupai.report;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListPageShowTimeItem extends ReportItem {

	@Expose
	@SerializedName("cid")
	private String cid;

	@Expose
	@SerializedName("ktime")
	private int ktime;

	private static final long ONE_HOUR = 1 * 60 * 60 * 1000;//一个小时

	public ListPageShowTimeItem(String tab, String pageIndex, String cid) {
		mAction = "16"; //里列表页的上报
		mUPack = pageIndex;
		mPosition = tab;
		this.cid = cid;
	}

	private transient long mStartTime;

	public void startTimeReport() {
		mStartTime = System.currentTimeMillis();
	}

	public void endTimeReport() {
		// This item is sent only if the elapsed time is between 0 and one hour (3,600,000 ms); for
		// example, 5000 ms is sent, while a negative or longer span takes the other branch.
		ktime = (int) (System.currentTimeMillis() - mStartTime);
		if (ktime < 0 || ktime > ONE_HOUR)
		{
			//大于一个小时的统计不上报，防止有异常
			ReportMan.getInstance().report(null);
			Log.d("endReportShowTime", "ktime1="+ktime);
			return;
		}
		ReportMan.getInstance().report(this, true);
		Log.d("endReportShowTime", "ktime="+ktime);
	}

	@Override
	public String getReportKey() {
		// The key joins position, page index, mTime and channel ID.
		return mPosition + mUPack + mTime + cid;
	}

	@Override
	public String toJsonString() {
		return getJsonString(this);
	}
}
