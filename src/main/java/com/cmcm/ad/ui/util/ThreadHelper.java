package com.cmcm.ad.ui.util;

import com.cmcm.ad.common.util.BackgroundHandlerThread;

/**
 * Runs work off the main thread, on the ad SDK's background thread.
 */
public final class ThreadHelper {

    private ThreadHelper() {
    }

    public static void run(Runnable runnable) {
        BackgroundHandlerThread.post(runnable);
    }
}
