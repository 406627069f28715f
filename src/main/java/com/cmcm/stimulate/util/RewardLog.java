/*
 * Wraps android.util.Log behind a compile-time constant switch; with LOG_ENABLE false every
 * logging method, printErrorMessage included, does nothing and isDebug returns false.
 */
package com.cmcm.stimulate.util;

import android.util.Log;

public class RewardLog {

	private static final boolean LOG_ENABLE = false;
	private static final String LOG_TAG = "RewardLog";

	public static void v(String TAG, String msg) {
		if (LOG_ENABLE) {
			Log.v(getMsg(TAG), msg);
		}
	}

	public static void d(String TAG, String msg) {
		if (LOG_ENABLE) {
			Log.d(getMsg(TAG), msg);
		}
	}

	public static void i(String TAG, String msg) {
		if (LOG_ENABLE) {
			Log.i(getMsg(TAG), msg);
		}
	}

	public static void w(String TAG, String msg) {
		if (LOG_ENABLE) {
			Log.w(getMsg(TAG), msg);
		}
	}

	public static void e(String msg) {
		e(LOG_TAG, msg);
	}

	public static void e(String TAG, String msg) {
		if (LOG_ENABLE) {
			Log.e(getMsg(TAG), msg);
		}
	}

	public static boolean isDebug() {
		return LOG_ENABLE;
	}

	/**
	 * Prefixes the caller's tag, so "Wheel" becomes "RewardLog_Wheel"; a null tag yields an empty
	 * tag string.
	 */
	private static String getMsg(String TAG) {
		if (TAG == null) {
			return "";
		} else {
			StringBuilder builder = new StringBuilder(LOG_TAG);
			builder.append("_");
			builder.append(TAG);
			return builder.toString();
		}
	}

	public static void printErrorMessage(Throwable tr) {
		if (LOG_ENABLE) {
			tr.printStackTrace();
		}
	}
}
