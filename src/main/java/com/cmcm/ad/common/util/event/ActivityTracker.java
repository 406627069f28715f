/*
 * Hooks an activity calls on a page view, at session start with a new-user flag, and when it saves
 * its state.
 */
package com.cmcm.ad.common.util.event;

import android.os.Bundle;

/**
 * An activity whose page views and sessions are tracked, unless tracking is paused.
 */
public interface ActivityTracker {
    void setTrackingPaused(boolean trackingPaused);

    void trackPageView();

    void trackSession(boolean isNewUser);

    void trackSavedState(Bundle bundle);
}
