/*
 * Declares one native byte-array-to-String method; its native library must be loaded before the
 * first call.
 */
package com.drarivik.browser_fast.player_sdk.ffmpeg;

public class FFmpegApi {

	public static native String av_base64_encode(final byte[] input);

}
