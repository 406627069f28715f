/*
 * Creates one shared video player on first use and gives it to one owner at a time, keeping that
 * owner's PlayerCallback in the player's tag so the next handover can tell it through onDetached.
 * obtainPlayer detaches any current owner and attaches the new one. cachePlayer parks a player
 * without a reset so takeCachedPlayer can pass it on with its playback state intact. release
 * detaches with a reset and leaves full screen.
 */
package com.cm.gags.view;

import android.content.Context;
import android.view.ViewGroup;

import com.cm.gags.video.player.GGPlayer;

public class GGPlayerManager {
    private static GGPlayerManager sInstance;

    /**
     * Created on the first call, with no locking.
     */
    public static GGPlayerManager getInstance() {
        if (sInstance == null) {
            sInstance = new GGPlayerManager();
        }
        return sInstance;
    }

    private GGPlayer normalPlayer;
    private GGPlayer cachedPlayer;

    private GGPlayerManager() {
    }

    public GGPlayer obtainPlayer(Context context, PlayerCallback callback) {
        if (normalPlayer == null) {
            normalPlayer = new GGPlayer(context);
            normalPlayer.initPlayer();
        } else {
            // A cached player was detached without a reset, so its leftover state is cleared here
            // before the new owner gets it.
            if (cachedPlayer != null) {
                normalPlayer.reset();
            }
            detachPlayer(normalPlayer, true);
        }
        attachPlayer(normalPlayer, callback);
        cachedPlayer = null;
        return normalPlayer;
    }

    private void detachPlayer(GGPlayer player, boolean needReset) {
        // The tag holds the callback stored by attachPlayer. With no tag no owner is told and
        // nothing is reset or removed; only the tag is cleared.
        PlayerCallback callback = (PlayerCallback) player.getTag();
        if (callback != null) {
            if (needReset) {
                normalPlayer.reset();
            }
            normalPlayer.setClient(null);
            if (normalPlayer.getParent() != null) {
                ((ViewGroup) normalPlayer.getParent()).removeView(normalPlayer);
            }
            callback.onDetached(player);
        }
        player.setTag(null);
    }

    private void attachPlayer(GGPlayer player, PlayerCallback callback) {
        player.setTag(callback);
        if (callback != null) {
            callback.onAttached(player);
        }
    }

    public boolean hasCachedPlayer() {
        return (cachedPlayer != null);
    }

    /**
     * The cache is cleared before attaching, so a second call returns null until cachePlayer runs
     * again.
     */
    public GGPlayer takeCachedPlayer(Context context, PlayerCallback callback) {
        GGPlayer player = cachedPlayer;
        cachedPlayer = null;
        if (player != null) {
            attachPlayer(player, callback);
        }
        return player;
    }

    public void release(GGPlayer player) {
        if (player != null) {
            detachPlayer(player, true);
            normalPlayer.setFullScreen(false);
        }
    }

    /**
     * The player is stored before detaching, and needReset false keeps its playback state for
     * takeCachedPlayer.
     */
    public void cachePlayer(GGPlayer player) {
        if (player != null) {
            cachedPlayer = player;
            detachPlayer(player, false);
        }
    }

    public interface PlayerCallback {
        void onAttached(GGPlayer player);

        void onDetached(GGPlayer player);
    }
}
