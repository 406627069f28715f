/*
 * Static logging facade that forwards each debug or error message, with its tag, unchanged to
 * DebugLogHolder.
 */
package com.cmcm.cmnews.commonlibrary;

import com.cmcm.cmnews.commonlibrary.internal.log.DebugLogHolder;

/**
 * 功能: 日志工具
 */
public class DebugLog {

    public static void logDebug(String tag, String message) {
        DebugLogHolder.debug(tag, message);
    }

    public static void logError(String tag, String message) {
        DebugLogHolder.error(tag, message);
    }
}
