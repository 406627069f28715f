/*
 * Reports a playback event result with module and package name for an ad.
 */
package com.cmcm.ad.callback;

/**
 * 播放统计回调
 */

public interface PlaybackEventCallback {
    void reportPlaybackEvent(byte adType, String tag, byte moduleId, byte result, String packageName);
}
