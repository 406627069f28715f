/*
 * Static logging under the single tag "ONewsSdk", turned on or off by a level given to
 * setLogLevel. The named debug, loader, report and service variants all end in debug, so one flag
 * controls them together. Verbose and info follow the same flag, while warn and error always log.
 */
package com.cmcm.onews.sdk;

import android.util.Log;

/**
 * The news SDK's log: off at level 0 (the app's setting), everything at level 1 and above.
 */
public class SdkLog {

    private static final String TAG = "ONewsSdk";

    public static boolean DEBUG = false;
    /**
     * Only this field gates output. setLogLevel keeps it equal to DEBUG, but writing either field
     * directly changes just that one.
     */
    public static boolean enabled = false;

    public static void setLogLevel(int level) {
        // Any positive level turns logging on, whether 1 or 5. Zero or a negative level turns it
        // off.
        DEBUG = level > 0;
        enabled = DEBUG;
    }

    public static void debug(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    public static void debugDetail(String msg) {
        debug(msg);
    }

    public static void debugLoader(String msg) {
        debug(msg);
    }

    public static void debugWebview(String msg) {
        debug(msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void logFragment(String msg) {
        debug(msg);
    }

    public static void logReport(String msg) {
        debug(msg);
    }

    public static void logService(String msg) {
        debug(msg);
    }

    public static void v(String msg) {
        if (enabled) Log.v(TAG, msg);
    }

    public static void t(String msg) {
        v(msg);
    }

    public static void info(String msg) {
        if (enabled) Log.i(TAG, msg);
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void warn(String msg) {
        // Always logged. String.valueOf turns a null message into "null".
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(msg);
    }

    /**
     * Logs a multi-line text with each line indented by the given number of steps.
     */
    public static void print(String text, int indent) {
        if (!enabled) return;
        StringBuilder pad = new StringBuilder();
        // Each step adds two spaces, so indent 2 gives four.
        for (int i = 0; i < indent; i++) pad.append("  ");
        // String.split drops trailing empty strings, so a text ending in newlines prints no blank
        // rows.
        for (String line : String.valueOf(text).split("\n")) {
            Log.d(TAG, pad + line);
        }
    }

    /**
     * Splits a text at each separator onto lines indented by the given number of steps, starting
     * with the prefix when there is one.
     */
    public static String splitLines(String prefix, String text, String separator, int indent) {
        // Works whether or not logging is on, and the separator is a regular expression. Prefix
        // "a", text "x,y", separator "," and indent 1 give "a\n  x\n  y".
        StringBuilder pad = new StringBuilder("\n");
        for (int i = 0; i < indent; i++) pad.append("  ");
        StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix);
        for (String part : String.valueOf(text).split(separator)) {
            sb.append(pad).append(part);
        }
        return sb.toString();
    }

    public static void logStackTrace(StackTraceElement[] trace) {
        if (!enabled) return;
        for (StackTraceElement element : trace) {
            // Written at warning level, but only when logging is on.
            Log.w(TAG, "  at " + element);
        }
    }

    public static void printStackTrace(StackTraceElement[] trace) {
        logStackTrace(trace);
    }
}
