/*
 * Callbacks reporting when player controls appear or hide, and which control action the user
 * triggered.
 */
package com.cm.gags.video.player;

public interface PlayerControlListener {
    enum UiType {
        UI_TYPE_RESTART,
        UI_TYPE_PLAY,
        UI_TYPE_FULLSCREEN,
        UI_TYPE_SHARE,
    }
    void onControlsHidden();
    void onControlsShown();
    void onControlAction(UiType uiType);
}
