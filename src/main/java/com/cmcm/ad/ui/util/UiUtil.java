package com.cmcm.ad.ui.util;

import com.cmcm.ad.common.util.BackgroundHandlerThread;

/**
 * Task helpers of the ad views.
 */
public final class UiUtil {

    private UiUtil() {
    }

    /** Runs a task on the ad SDK's background thread. */
    public static void runTask(Runnable runnable) {
        BackgroundHandlerThread.post(runnable);
    }
}
