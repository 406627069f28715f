/*
 * Writes one debug line per call through DebugLog, joining the six string arguments into readable
 * text; nothing is stored or sent.
 */
package com.dordetra.sdk.data;

import com.dordetra.sdk.utils.DebugLog;

/**
 * The reader's reading log: one line per chapter read to its end.
 */
public class Logger {

    public static void logReadingChapter(String startTime, String bookId, String chapterId, String sourceId,
                                         String count, String pages) {
        // Arguments are concatenated as given, so a null argument appears as the word null.
        DebugLog.debug("read chapter " + chapterId + " of " + bookId + " (" + sourceId + ") from " + startTime
                + ", " + count + " time(s), " + pages + " pages");
    }
}
