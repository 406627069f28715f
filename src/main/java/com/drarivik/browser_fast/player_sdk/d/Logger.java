/*
 * Provides thin static wrappers over android.util.Log for the error, info, warn, debug and verbose
 * levels. Each level comes in three forms: plain message, message with a throwable, and a format
 * string filled in with Locale.US. Every method returns what the underlying Log call returns. The
 * five boolean constants are all true, and no method here reads them, so they serve only as flags
 * for callers.
 */
package com.drarivik.browser_fast.player_sdk.d;

import android.util.Log;

import java.util.Locale;

public class Logger {

	public static final boolean ERROR_ENABLED = true;
	public static final boolean INFO_ENABLED = true;
	public static final boolean WARN_ENABLED = true;
	public static final boolean DEBUG_ENABLED = true;
	public static final boolean VERBOSE_ENABLED = true;

	public static int error(final String tag, final String message) {
		return Log.e(tag, message);
	}

	public static int error(final String tag, final String message,
			final Throwable throwable) {
		return Log.e(tag, message, throwable);
	}

	/**
	 * Locale.US fixes number formatting regardless of the device locale, so 1234.5 with %.1f
	 * prints as 1234.5 rather than 1234,5.
	 */
	public static int errorFormat(final String tag, final String format,
			final Object... args) {
		return Log.e(tag, String.format(Locale.US, format, args));
	}

	public static int info(final String tag, final String message) {
		return Log.i(tag, message);
	}

	public static int info(final String tag, final String message,
			final Throwable throwable) {
		return Log.i(tag, message, throwable);
	}

	public static int infoFormat(final String tag, final String format,
			final Object... args) {
		return Log.i(tag, String.format(Locale.US, format, args));
	}

	public static int warn(final String tag, final String message) {
		return Log.w(tag, message);
	}

	public static int warn(final String tag, final String message,
			final Throwable throwable) {
		return Log.w(tag, message, throwable);
	}

	public static int warnFormat(final String tag, final String format,
			final Object... args) {
		return Log.w(tag, String.format(Locale.US, format, args));
	}

	public static int debug(final String tag, final String message) {
		return Log.d(tag, message);
	}

	public static int debug(final String tag, final String message,
			final Throwable throwable) {
		return Log.d(tag, message, throwable);
	}

	public static int debugFormat(final String tag, final String format,
			final Object... args) {
		return Log.d(tag, String.format(Locale.US, format, args));
	}

	public static int verbose(final String tag, final String message) {
		return Log.v(tag, message);
	}

	public static int verbose(final String tag, final String message,
			final Throwable
			throwable) {
		return Log.v(tag, message, throwable);
	}

	public static int verboseFormat(final String tag, final String format,
			final Object... args) {
		return Log.v(tag, String.format(Locale.US, format, args));
	}

	public static void printStackTrace(final Throwable throwable) {
		throwable.printStackTrace();
	}

	/**
	 * Prints the stack trace of the direct cause when there is one, otherwise of the throwable
	 * itself; only one level is unwrapped, and output goes to standard error rather than through
	 * Log.
	 */
	public static void printCause(final Throwable throwable) {
		final Throwable cause = throwable.getCause();
		printStackTrace((cause != null ? cause : throwable));
	}

}
