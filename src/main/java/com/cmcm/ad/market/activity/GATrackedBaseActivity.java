/*
 * Measures how long the activity stays started and reports the seconds to UsageTimeReporter,
 * bucketed by the class-name suffix. onStart calls the onTrackingStart hook when tracking is not
 * paused and the network is available, and resets the start time; onStop turns the elapsed time
 * into whole seconds. A destroyed flag makes isFinishing report true after onDestroy.
 */
package com.cmcm.ad.market.activity;

import android.os.Bundle;

import com.cmcm.ad.common.util.event.ActivityTracker;
import com.cmcm.download.util.NetworkUtils;
import com.cmcm.ad.utils.UsageTimeReporter;

public class GATrackedBaseActivity extends BaseActivity implements ActivityTracker {
    private long startTimeMillis = 0;
    private boolean destroyed = false;
    private boolean trackingPaused = false;

    @Override
    protected void onStart() {
        super.onStart();

        // The hook depends on the pause flag and the network, but the start time below is always
        // recorded.
        if (!trackingPaused && NetworkUtils.isNetworkAvailable(this)) {
            onTrackingStart();
        }
        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        long end = System.currentTimeMillis();
        // Truncated to whole seconds, e.g. start 10000 ms and end 73500 ms give 63. Resetting the
        // start to end means a second onStop without an onStart counts from the previous stop.
        int totalSec = (int) ((end - startTimeMillis) / 1000);
        startTimeMillis = end;
        String className = getClass().getName();
        // The first matching suffix wins, and classes matching no suffix report nothing.
        if (className.endsWith("MainActivity")) {
            UsageTimeReporter.getInstance().reportMainTime(totalSec);
        } else if (className.endsWith("PrivacyCleanActivity")) {
            UsageTimeReporter.getInstance().reportPrivacyTime(totalSec);
        } else if (className.endsWith("CallLogGroupManagerActivity")) {
            UsageTimeReporter.getInstance().reportPrivacyTime(totalSec);
        } else if (className.endsWith("SmsGroupManagerActivity")) {
            UsageTimeReporter.getInstance().reportPrivacyTime(totalSec);
        } else if (className.endsWith("SmsItemManagerActivity")) {
            UsageTimeReporter.getInstance().reportPrivacyTime(totalSec);
        } else if (className.endsWith("ProcessManagerSettingsActivity")) {
            UsageTimeReporter.getInstance().reportProcessTime(totalSec);
        } else if (className.endsWith("ProcessManagerActivity")) {
            UsageTimeReporter.getInstance().reportProcessTime(totalSec);
        } else if (className.endsWith("WidgetGuideActivity")) {
            UsageTimeReporter.getInstance().reportProcessTime(totalSec);
        }
    }


    @Override
    protected void applyTheme(Bundle savedInstanceState, int style) {

        super.applyTheme(savedInstanceState, style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so isFinishing already returns true during teardown.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void setTrackingPaused(boolean trackingPaused) {
        // Read by onStart and the track methods; it does not stop time reporting in onStop.
        this.trackingPaused = trackingPaused;
    }

    @Override
    public void trackPageView() {
        if (trackingPaused) {
            return;
        }

    }

    @Override
    public void trackSession(boolean isNewUser) {
        if (trackingPaused) {
            return;
        }

    }

    @Override
    public void trackSavedState(Bundle bundle) {
        if (trackingPaused) {
            return;
        }

    }

    // onDestroy之后也视为正在结束
    @Override
    public final boolean isFinishing() {
        // True once the framework reports finishing, or after onDestroy even when it does not.
        if (super.isFinishing()) {
            return true;
        }
        return destroyed;
    }

    // 子类可覆盖：onStart时跟踪未暂停且网络可用时调用
    protected void onTrackingStart() {
    }
}
