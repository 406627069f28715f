/*
 * Sets the statistics channel from Initialise.loadChannelID and then starts the statistics
 * service, both against the whole Application.
 */
package com.dordetra.sdk;

import android.app.Application;

import com.baidu.mobstat.StatService;
import com.dordetra.sdk.Initialise.Initialise;

/**
 * Starts the reader's statistics (Baidu MTJ, which StatEvents and the screens report to) on the
 * SDK's channel.
 */
public class AnalyticsInitialiser {

    public static void init(Application application) {
        StatService.setAppChannel(application, Initialise.loadChannelID(), true);
        StatService.start(application);
    }
}
