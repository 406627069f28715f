/*
 * Callbacks a player sends out: preparation, buffer percent, info and error codes, video size with
 * aspect fraction, seek completion, start and completion.
 */
package com.cm.gags.video.player;

public interface PlayerListener {

    void onInfo(int what, int extra);

    void onPrepared(VideoPlayer player);

    void onBufferingUpdate(VideoPlayer player, int percent);

    boolean onError(VideoPlayer player, int what, int extra);

    void onVideoSizeChanged(VideoPlayer player, int width, int height, int sarNum, int sarDen);

    void onCompletion(VideoPlayer player);

    void onSeekComplete(VideoPlayer player, int milli);

    void onStart(VideoPlayer player);
}
