/*
 * Shared byte and int constants for video type, ad source, state and cache timing.
 */
package com.cmcm.ad.video;

import java.util.concurrent.TimeUnit;

public interface VideoConstants {
    public static final byte FLAG_OFF = 2;
    public static final byte FLAG_ON = 1;
    public static final int VIDEO_TYPE_FULLSCREEN = 2;
    public static final int VIDEO_TYPE_REWARD = 1;
    public static final byte SOURCE_CACHE = 3;
    public static final byte SOURCE_FULLSCREEN = 2;
    public static final byte SOURCE_LOCAL = 5;
    public static final byte SOURCE_NETWORK = 4;
    public static final byte SOURCE_REWARD = 1;
    /**
     * States run from 0 to 5: none, idle, loading, ready, playing, closed.
     */
    public static final byte STATE_CLOSED = 5;
    public static final byte STATE_IDLE = 1;
    public static final byte STATE_LOADING = 2;
    public static final byte STATE_NONE = 0;
    public static final byte STATE_PLAYING = 4;
    public static final byte STATE_READY = 3;
    /**
     * One hour, that is 3,600,000 ms; the timeout constant reuses the same value.
     */
    public static final long CACHE_DURATION_MILLIS = TimeUnit.HOURS.toMillis(1l);
    public static final long CACHE_TIMEOUT_MILLIS = CACHE_DURATION_MILLIS;
}
