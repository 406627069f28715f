// Stand-in for the player library's factory. The ANDROID type plays through android.media.MediaPlayer,
// so the LibLoader (native libraries of the library's own engine) is not needed.
package com.drarivik.browser_fast.player_sdk.factory;

import android.content.Context;

import com.drarivik.browser_fast.player_sdk.player.LibLoader;
import com.drarivik.browser_fast.player_sdk.view.PlayerView;

public class PlayerFactory {

    public enum PlayerType {
        ANDROID
    }

    private static final PlayerFactory INSTANCE = new PlayerFactory();

    public static PlayerFactory getInstance() {
        return INSTANCE;
    }

    public PlayerView createPlayerView(Context context, PlayerType type, LibLoader libLoader) {
        return new PlayerView(context);
    }
}
