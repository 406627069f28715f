/*
 * Turns epoch-millisecond timestamps into display text: coarse relative ages from SDK string
 * resources, and short or full clock-and-date strings whose layout depends on the SDK news
 * language.
 */
package com.cmcm.onews.util;

import android.content.res.Resources;
import android.text.TextUtils;

import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	public static final long ONE_MINUTE = 60 * 1000;
	public static final long ONE_HOUR = 60 * 60 * 1000;
	public static final long ONE_DAY = 24 * 60 * 60 * 1000;

	public static String getRelativeTime(long time) {
		long elapseTime = System.currentTimeMillis() - time;

		Resources res = ONewsSdk.INSTANCE.getAppContext().getResources();
		// Buckets are coarse: under 4 hours, including future times with a negative elapse, is
		// "just now"; 4–6, 6–12 and 12–24 hours map to 1, 2 and 4 hours; beyond that whole days
		// are counted, so 50 hours gives 2.
		if (elapseTime < 4 * ONE_HOUR) {
			return res.getString(R.string.onews_sdk_just_now);
		} else if (elapseTime < 6 * ONE_HOUR && elapseTime >= 4 * ONE_HOUR) {
			return res.getString(R.string.onews_sdk_hours, 1);
		} else if (elapseTime < 12 * ONE_HOUR && elapseTime >= 6 * ONE_HOUR) {
			return res.getString(R.string.onews_sdk_hours, 2);
		} else if (elapseTime < 24 * ONE_HOUR && elapseTime >= 12 * ONE_HOUR) {
			return res.getString(R.string.onews_sdk_hours, 4);
		} else {
			long days = elapseTime / ONE_DAY;
			days = days <= 0 ? 1 : days;
			return res.getString(R.string.onews_sdk_days, days);
		}
	}

	public static String formatNewsTime(long time) {
		String language = ONewsSdk.INSTANCE.getONewsLanguage();
		String dateStr;
		if (!TextUtils.isEmpty(language) && language.startsWith("zh")) {
			String format = "MM-dd HH:mm";
			dateStr = new SimpleDateFormat(format).format(time);
		} else {
			String format = "dd- HH:mm";
			dateStr = new SimpleDateFormat(format, Locale.US).format(time);
			Date d = new Date(time);
			String month = String.format(Locale.US, "%tb", d);
			// Replaces the dash with the abbreviated US month name, so "05- 14:30" in March
			// becomes "05 Mar. 14:30".
			dateStr = dateStr.replace("-", " " + month + ".");
		}

		return dateStr;
	}

	public static String formatFullTime(long time) {
		String format = "HH:mm dd-MM-yyyy";
		String dateStr;
		dateStr = new SimpleDateFormat(format, Locale.US).format(time);
		return dateStr;
	}
}
