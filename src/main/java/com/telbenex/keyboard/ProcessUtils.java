/*
 * Returns the main process's name, which is the package name read from ChannelProvider's context.
 */
package com.telbenex.keyboard;

/**
 * Process names.
 */
public final class ProcessUtils {

    private ProcessUtils() {
    }

    /** The main process is named after the app's package. */
    public static String getMainProcessName() {
        return ChannelProvider.getContext().getPackageName();
    }
}
