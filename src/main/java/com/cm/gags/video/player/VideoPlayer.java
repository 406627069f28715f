/*
 * Adds full-screen state, stopping, current video and video size to Android's MediaPlayerControl
 * contract.
 */
package com.cm.gags.video.player;

import android.widget.MediaController;

public interface VideoPlayer extends MediaController.MediaPlayerControl {

    int INVALID_VALUE = -1;

    boolean isFullScreen();

    void stopPlayback();

    String getCurrentVideo();

    int getVideoHeight();

    int getVideoWidth();
}
