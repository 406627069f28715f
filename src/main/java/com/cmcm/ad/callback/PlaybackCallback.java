/*
 * Reports playback statistics as byte-coded ad type, module, flag and type.
 */
package com.cmcm.ad.callback;

/**
 * 播放统计回调
 */

public interface PlaybackCallback {
	void reportPlayback(byte adType, String id, byte moduleId, byte flag, byte type);
}
