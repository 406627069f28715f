/*
 * Hosts a single PlayerView, created on the first start() that has a URI, and adapts its events to
 * one PlayerListener. setSource and stop halt the current playback and clear the stored video
 * size. start then reuses the existing view, giving it the stored URI again when its state is 0.
 * Most queries answer only in certain numeric player states and return -1, 100 or false otherwise.
 * The owner sets the listener with setPlayerClient before playback so the bound callbacks have
 * somewhere to go.
 */
package com.cm.gags.video.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cm.gags.common.io.FileUtils2;
import com.cm.gags.common.logging.LogConfig;
import com.cm.gags.common.logging.Logger;
import com.drarivik.browser_fast.player_sdk.factory.PlayerFactory;
import com.drarivik.browser_fast.player_sdk.player.IMediaPlayer;
import com.drarivik.browser_fast.player_sdk.player.LibLoader;
import com.drarivik.browser_fast.player_sdk.view.PlayerView;

import java.util.Map;

public class GGPlayerCore extends FrameLayout implements VideoPlayer {

    /**
     * Set by setSource and read on every start(); while it is null and no view exists, start()
     * does nothing.
     */
    private Uri uri;
    private Map<String, String> headers;
    private PlayerView player;
    private PlayerListener listener;
    /**
     * -1 after setSource or stop, which marks the next size callback as the first one.
     */
    private int videoWidth;
    private int videoHeight;
    
    public GGPlayerCore(Context context) {
        super(context);
    }

    private LibLoader libLoader = new LibLoader() {
        @Override
        public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
            // Loads from an absolute path: the directory from FileUtils2.getIjkPlayerDir, then
            // lib, the name and .so.
            System.load(getIJKLibPath() + "lib" + libName + ".so");
        }
    };

    private String getIJKLibPath() {
        return FileUtils2.getIjkPlayerDir();
    }

    /**
     * Listeners are bound before the view is added. The PlayerView object itself is cast to
     * SurfaceView for addView, so the factory must return one, and its surface is made transparent
     * over the black frame.
     */
    private PlayerView createPlayerView() {
        PlayerFactory.PlayerType playerType = PlayerFactory.PlayerType.ANDROID;
        PlayerView playerView = PlayerFactory.getInstance().createPlayerView(getContext(), playerType, libLoader);
        bindListeners(playerView, false);

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        setBackgroundColor(Color.BLACK);
        SurfaceView view = (SurfaceView) playerView.getView();
        view.getHolder().setFormat(PixelFormat.TRANSPARENT);
        view.setBackgroundColor(Color.TRANSPARENT);
        addView((SurfaceView) playerView, layoutParams);
        return playerView;
    }

    @Override
    public void start() {
        if (player != null) {
            // 状态0时需重新设置视频源
            if (player.getCurrentState() == 0) {
                player.setVideoURI(uri, headers);
            }
            player.start();
        } else if (uri != null) {
            // The first start with a source creates the view lazily, and later starts reuse it.
            player = createPlayerView();
            player.setVideoLayout(0);
            player.setVideoURI(uri, headers);
            player.start();
        }
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void stopPlayback() {
    }

    @Override
    public String getCurrentVideo() {
        if (uri != null) {
            return uri.toString();
        }
        return "";
    }

    @Override
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public int getDuration() {
        // Duration is read only in states 3, 4 or 2, otherwise -1, which GGPlayer.reset uses to
        // skip its report.
        if (player != null && (player.getCurrentState() == 3
                || player.getCurrentState() == 4
                || player.getCurrentState() == 2
        )) {
            return player.getDuration();
        }
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        // Position is read only in states 3 or 4, otherwise -1.
        if (player != null && (player.getCurrentState() == 3
                || player.getCurrentState() == 4)) {
            return player.getCurrentPosition();
        }
        return -1;
    }

    @Override
    public void seekTo(int i) {
        if (player != null && (player.getCurrentState() == 3
                || player.getCurrentState() == 4)) {
            player.seekTo(i);
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Outside state 3, and with no view, this reports 100.
        if (player != null && player.getCurrentState() == 3) {
            return player.getBufferPercentage();
        }
        return 100;
    }

    @Override
    public boolean canPause() {
        // Pausable only in state 3.
        return player != null && player.getCurrentState() == 3;
    }

    @Override
    public boolean canSeekBackward() {
        if (player != null) {
            return player.canSeekBackward();
        }
        return false;
    }

    @Override
    public boolean canSeekForward() {
        if (player != null) {
            return player.canSeekForward();
        }
        // With no view yet, forward seeking counts as allowed while backward seeking does not.
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    public void stop() {
        // Only halts playback and clears the size; the view and the stored URI are kept for the
        // next start().
        resetState();
    }

    public void setSource(Uri uri, Map<String, String> headers) {
        // Halts whatever plays and clears the size but does not start; the caller calls start()
        // next, as GGPlayer does.
        resetState();

        this.uri = uri;
        this.headers = headers;
    }

    private void resetState() {
        videoWidth = -1;
        videoHeight = -1;
        if (player != null) {
            player.stopPlayback();
        }
    }

    private void bindListeners(PlayerView mediaPlayer, boolean removeListener) {
        // The shown code only calls this with false, from createPlayerView.
        if (removeListener) {
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
        } else {
            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    if (listener != null) {
                        listener.onPrepared(GGPlayerCore.this);
                    }
                }
            });

            mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    if (listener != null) {
                        listener.onCompletion(GGPlayerCore.this);
                    }
                }
            });

            mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                    if (listener != null) {
                        // A seek completion from the player is forwarded as onStart;
                        // onSeekComplete comes from info code 10703 below, with extra as the
                        // position.
                        listener.onStart(GGPlayerCore.this);
                    }
                }
            });

            mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                // The first callback after a reset is stored and forwarded with its aspect-ratio
                // values; later ones only update the stored size when both sides are positive, and
                // are not forwarded. E.g. 1280x720 is forwarded, then 0x0 is ignored, then 640x360
                // is stored silently.
                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                              int sar_num, int sar_den) {
                    // SarNum和SarDen仅以第一次回调中获取到的值为准
                    if (videoWidth == -1 || videoHeight == -1) {
                        videoHeight = height;
                        videoWidth = width;
                        if (listener != null) {
                            listener.onVideoSizeChanged(GGPlayerCore.this,
                                    width, height, sar_num, sar_den);
                        }
                    }
                    if (width > 0 && height > 0) {
                        videoHeight = height;
                        videoWidth = width;
                    }
                }
            });

            mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    // Logged before the listener decides the return value; with no listener the
                    // method returns false.
                    Logger.getInstance().info(LogConfig.LogType.LOG_TYPE_PLAYER,
                            "GGPlayerCore what:%d extra:%d", what, extra);
                    if (listener != null) {
                        return listener.onError(GGPlayerCore.this, what, extra);
                    }
                    return false;
                }
            });

            mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    // 701: 开始缓冲
                    if (what == 701) {
                        // Start and end of buffering become percent 0 and 100, which GGPlayer
                        // reads as entering and leaving BUFFERING.
                        if (listener != null) {
                            listener.onBufferingUpdate(GGPlayerCore.this, 0);
                        }
                    // 702: 缓冲结束
                    } else if (what == 702) {
                        if (listener != null) {
                            listener.onBufferingUpdate(GGPlayerCore.this, 100);
                        }
                    } else if (what == 10703 && listener != null) {
                        listener.onSeekComplete(GGPlayerCore.this, extra);
                    }
                    // Returns false for every info code.
                    return false;
                }
            });
        }
    }

    /**
     * GGPlayer passes its coreListener here; callbacks arriving while this is null are dropped.
     */
    public void setPlayerClient(PlayerListener client) {
        this.listener = client;
    }
}
