/*
 * Wraps a GGPlayerCore view and a PlayerControlView in a frame and drives them through a
 * PlayerState machine. initPlayer must run first because it creates the core, the parser and the
 * control view that the other methods use. setDataSource stops the old video and stores the new
 * one. start then either resumes a paused or finished video or begins a fresh load, directly or
 * after KVideoSourceParser resolves the URL. coreListener turns core callbacks into state changes,
 * control-view updates and client calls, and sessionId lets late parse results for an abandoned
 * load be dropped.
 */
package com.cm.gags.video.player;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cm.gags.common.ThreadUtils;
import com.cm.gags.common.VideoParseResult;
import com.cm.gags.video.videoparser.KVideoSourceParser;
import com.cmcm.cmnews.commonlibrary.DurationReporter;

public class GGPlayer extends FrameLayout implements VideoPlayer {

    /**
     * Error code given to client.onError when the source URL is empty or parsing yields no usable
     * URL.
     */
    public static final int ERROR_EMPTY_URL = -2;

    private GGPlayerCore core;
    private PlayerControlView uiHelper;
    private KVideoSourceParser parser;
    /**
     * Load generation: reset and every parse start increment it, and a ParseCallback acts only if
     * its captured value still matches.
     */
    private int sessionId = 1;

    /**
     * Starting in STATE_STOP makes the first start() take the fresh-load branch.
     */
    private PlayerState state = PlayerState.STATE_STOP;
    private Object tag;
    private boolean fullScreen = false;
    private MediaSource dataSource;
    private PlayerControlListener uiDelegate;
    private PlayerListener client;
    /**
     * -1 means nothing recorded; setDataSource and reset set it back, and onCompletion sets it to
     * the core duration.
     */
    private int maxPlayPos = -1;
    /**
     * Remaining automatic restarts after a core error: setDataSource gives 1 to sources that need
     * parsing and 0 to others.
     */
    private int retryCount;

    public GGPlayer(Context context) {
        super(context);
        this.setFocusable(false);
    }

    public GGPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(false);
        this.setBackgroundColor(Color.BLACK);
    }

    public int getMaxPlayPos() {
        return maxPlayPos;
    }

    /**
     * 设置已经播放的最大位置，如果大于已记录的位置，则以它为准；否则保持原最大位置不变。
     *
     * @param maxPlayPos
     */
    public void setMaxPlayPos(int maxPlayPos) {
        if (maxPlayPos > this.maxPlayPos) {
            this.maxPlayPos = maxPlayPos;
        }
    }

    /**
     * Receives every callback from the core (attached in initPlayer) and maps it onto state,
     * controls and the client.
     */
    private PlayerListener coreListener = new PlayerListener() {
        @Override
        public void onPrepared(VideoPlayer player) {
            // Only a load in progress becomes PLAYING; a prepare arriving in any other state
            // leaves the state as it is.
            if (state == PlayerState.STATE_PREPARING) {
                state = PlayerState.STATE_PLAYING;
            }
            // start() and onResult hid the core until now, so the previous video's last frame is
            // not shown.
            core.setVisibility(View.VISIBLE);
            if (client != null) {
                client.onPrepared(player);
            }
            uiHelper.resumeProgress();

            // Deferred through ThreadUtils.post instead of running inside the core callback.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    uiHelper.onVideoStarted();
                    uiHelper.hideControls();
                }
            });
        }

        private void setLoadingVisible(boolean visible) {
            uiHelper.setLoadingVisible(visible);
        }

        @Override
        public void onCompletion(VideoPlayer player) {
            state = PlayerState.STATE_COMPLETE;
            // Marks the whole video as reached; the core returns -1 here unless its state is 2, 3
            // or 4.
            maxPlayPos = getDuration();
            // Reports the control view's duration here, while reset reports the core position
            // divided by 1000.
            DurationReporter.addTypeSevenDuration(uiHelper.getDuration());
            uiHelper.onPrepared();
            uiHelper.onPlaybackComplete();
            if (client != null) {
                client.onCompletion(player);
            }
        }

        @Override
        public void onBufferingUpdate(VideoPlayer player, int percent) {
            // The core sends 0 when buffering starts and 100 when it ends; only PLAYING and
            // BUFFERING switch into each other, and the client receives every update.
            if (state == PlayerState.STATE_PLAYING && percent == 0) {
                // 正在播放、但正在缓冲
                setLoadingVisible(true);
                state = PlayerState.STATE_BUFFERING;
            } else if (state == PlayerState.STATE_BUFFERING && percent == 100) {
                // 取消缓冲提示
                setLoadingVisible(false);
                state = PlayerState.STATE_PLAYING;
            }
            if (client != null) {
                client.onBufferingUpdate(player, percent);
            }
        }

        @Override
        public void onStart(VideoPlayer player) {
            if (client != null) {
                client.onStart(player);
            }
        }

        @Override
        public void onSeekComplete(VideoPlayer player, int position) {
            // Seek completion reaches the client only while a load is still preparing.
            if (state == PlayerState.STATE_PREPARING && client != null) {
                client.onSeekComplete(player, position);
            }
        }

        @Override
        public void onVideoSizeChanged(VideoPlayer player, int width, int height, int sarNum, int sarDen) {
            if (client != null) {
                client.onVideoSizeChanged(player, width, height, sarNum, sarDen);
            }
        }

        @Override
        public boolean onError(VideoPlayer player, int what, int extra) {
            // While a retry remains, the error is swallowed: a posted task forces STOP so start()
            // runs a fresh load of the same source, and false goes back to the core.
            if (retryCount > 0) {
                retryCount--;
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        state = PlayerState.STATE_STOP;
                        start();
                    }
                });
                return false;
            }
            // Out of retries: stop everything, then the client's answer becomes the core's return
            // value.
            reset();
            if (client != null) {
                return client.onError(player, what, extra);
            }
            return false;
        }

        @Override
        public void onInfo(int what, int extra) {
            // do nothing
        }
    };

    public void setClient(PlayerListener client) {
        this.client = client;
    }

    /**
     * Needs initPlayer to have run, since the control view is created there; initPlayer also
     * passes the current delegate on by itself.
     */
    public void setUIDelegate(PlayerControlListener uiDelegate) {
        this.uiDelegate = uiDelegate;
        uiHelper.setListener(this.uiDelegate);
    }

    /**
     * Parsing and preparing both count, so callers see a load in progress from start() until
     * onPrepared.
     */
    public boolean isPreparing() {
        return state == PlayerState.STATE_PREPARING || state == PlayerState.STATE_VIDEO_PARSING;
    }

    @Override
    public int getVideoWidth() {
        if (core != null) {
            return core.getVideoWidth();
        }
        return -1;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public Object getTag() {
        return this.tag;
    }

    /**
     * The client's onInfo receives the PlayerState ordinals, so reordering the enum changes the
     * numbers clients get.
     */
    private void notifyStateChange(PlayerState oldState, PlayerState newState) {
        if (this.client != null) {
            this.client.onInfo(oldState.ordinal(), newState.ordinal());
        }
    }

    @Override
    public int getVideoHeight() {
        if (core != null) {
            return core.getVideoHeight();
        }
        return -1;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public String getCurrentVideo() {
        if (dataSource != null) {
            return dataSource.getUrl();
        }
        return "";
    }

    /**
     * dataSource must be non-null and initPlayer must have run. Calling reset first stops the
     * current video and bumps sessionId, so a parse still pending for the old source is ignored.
     */
    public void setDataSource(MediaSource dataSource) {
        // 重置已播放的位置
        maxPlayPos = -1;
        // 重置
        reset();
        // 更新
        this.dataSource = dataSource;

        retryCount = dataSource.needsParsing() ? 1 : 0;

        // 标题
        uiHelper.setTitle(this.dataSource.getTitle());
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        uiHelper.updateFullScreen();
    }

    /**
     * Does nothing in STOP; otherwise shows the started UI and lets start() resume, which only
     * acts from PAUSE or COMPLETE.
     */
    public void retry() {
        if (core != null && state != PlayerState.STATE_STOP) {
            uiHelper.onVideoStarted();
            start();
        }
    }

    public PlayerState getState() {
        return state;
    }

    @Override
    public void start() {
        // In the resume branch, PLAYING, BUFFERING, PREPARING and VIDEO_PARSING fall through with
        // no effect.
        if (core != null && state != PlayerState.STATE_STOP) {
            if (state == PlayerState.STATE_PAUSE || state == PlayerState.STATE_COMPLETE) {
                // Notified before state changes, so the client sees the real old state.
                notifyStateChange(state, PlayerState.STATE_PLAYING);
                if (state == PlayerState.STATE_COMPLETE) {
                    uiHelper.onVideoStarted();
                }
                core.start();
                uiHelper.resumeProgress();
                state = PlayerState.STATE_PLAYING;
            }
        } else {
            uiHelper.onVideoStarted();
            if (this.dataSource != null) {
                // An empty URL is reported asynchronously, reset and the error happen only if a
                // client is set, and the state stays STOP.
                if (TextUtils.isEmpty(this.dataSource.getUrl())) {
                    // report empty url
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (client != null) {
                                reset();
                                client.onError(GGPlayer.this, ERROR_EMPTY_URL, 0);
                            }
                        }
                    });
                    return;
                }
                // isRetry is true while retryCount is still positive; the result comes back later
                // to a ParseCallback tagged with the newly incremented sessionId.
                if (this.dataSource.needsParsing()) {
                    boolean isRetry = retryCount > 0;

                    state = PlayerState.STATE_VIDEO_PARSING;
                    parser.parseVideoSource(this.dataSource.getUrl(), null,
                            new ParseCallback(++sessionId), isRetry);
                } else {
                    // A source that needs no parsing goes straight to the core, and onPrepared
                    // later moves PREPARING to PLAYING.
                    state = PlayerState.STATE_PREPARING;
                    core.setSource(Uri.parse(this.dataSource.getUrl()), null);
                    core.start();
                }
                // 禁止在视频prepare之前就显示出来，否则会显示视频最后一帧的画面，而未显示新视频的画面
                core.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Carries the sessionId of the load that created it.
     */
    private class ParseCallback implements KVideoSourceParser.ResultCallback {

        private int sessionId;

        ParseCallback(int sessionId) {
            this.sessionId = sessionId;
        }

        /**
         * A result is dropped once reset or a newer start has moved sessionId on, e.g. a callback
         * made with 5 after sessionId became 6.
         */
        @Override
        public void onResult(VideoParseResult result) {

            // 已处理过的session
            if (sessionId != GGPlayer.this.sessionId) {
                return;
            }

            // A null result (a URL the parser does not support) or an unavailable one is reported
            // to the client with the same code as an empty URL.
            if (result == null || !result.isAvailable() || TextUtils.isEmpty(result.videoUri.toString())) {
                reset();
                if (client != null) {
                    client.onError(GGPlayer.this, ERROR_EMPTY_URL, 0);
                }
                return;
            }

            // Same steps as the direct path in start(), now using the parsed URI.
            state = PlayerState.STATE_PREPARING;
            core.setSource(result.videoUri, null);
            core.start();
            // 禁止在视频prepare之前就显示出来，否则会显示视频最后一帧的画面，而未显示新视频的画面
            core.setVisibility(View.INVISIBLE);

            setFocusable(false);
        }
    }

    @Override
    public void pause() {
        if (core != null) {
            // Only PLAYING or BUFFERING pause; the posted check shows the play button only if
            // nothing resumed the video in between.
            if (state == PlayerState.STATE_PLAYING || state == PlayerState.STATE_BUFFERING) {
                notifyStateChange(state, PlayerState.STATE_PAUSE);
                core.pause();
                state = PlayerState.STATE_PAUSE;
                uiHelper.onPrepared();
                // 仍处于暂停状态时显示播放按钮
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (state == PlayerState.STATE_PAUSE) {
                            uiHelper.togglePlayPause();
                        }
                    }
                });
            }
            // Runs whenever the core exists, even when no pause happened.
            uiHelper.onVideoStarted();
        }
    }

    @Override
    public void stopPlayback() {
        if (core != null) {
            // Same as pause, but the control view gets onBuffering instead of onPrepared. The
            // state ends in PAUSE, not STOP, with the core only paused, so start() can resume it.
            if (state == PlayerState.STATE_PLAYING || state == PlayerState.STATE_BUFFERING) {
                notifyStateChange(state, PlayerState.STATE_PAUSE);
                core.pause();
                state = PlayerState.STATE_PAUSE;
                uiHelper.onBuffering();
                // 仍处于暂停状态时显示播放按钮
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (state == PlayerState.STATE_PAUSE) {
                            uiHelper.togglePlayPause();
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getDuration() {
        if (core != null) {
            return core.getDuration();
        }
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        if (core != null) {
            return core.getCurrentPosition();
        }
        return -1;
    }

    @Override
    public void seekTo(int i) {
        if (core != null) {
            if (state == PlayerState.STATE_PLAYING || state == PlayerState.STATE_PAUSE) {
                // i is in seconds and the core takes milliseconds, e.g. 12 gives 12000; only
                // PLAYING or PAUSE may seek, and a target equal to the current position does
                // nothing.
                int newPos = i * 1000;
                int curPos = getCurrentPosition();
                if (newPos > curPos && canSeekForward()) {
                    core.seekTo(newPos);
                } else if (newPos < curPos && canSeekBackward()) {
                    core.seekTo(newPos);
                }
            }
        }
    }

    @Override
    public boolean isPlaying() {
        if (core != null) {
            return core.isPlaying();
        }
        return false;
    }

    @Override
    public int getBufferPercentage() {
        if (core != null) {
            return core.getBufferPercentage();
        }
        return -1;
    }

    @Override
    public boolean canPause() {
        if (core != null) {
            // Reports whether the core is playing right now, not whether pausing is supported.
            return core.isPlaying();
        }
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    public void reset() {
        // Incremented before the null check, so any pending parse result is dropped even if
        // initPlayer has not run.
        sessionId++;
        if (core == null) {
            return;
        }
        // Both values are -1 unless the core is in a playable state, and the position is divided
        // by 1000 before it is reported.
        if (getDuration() != -1 && getCurrentPosition() != -1) {
            DurationReporter.addTypeSevenDuration(getCurrentPosition() / 1000);
        }
        core.stop();
        core.setVisibility(View.INVISIBLE);
        notifyStateChange(state, PlayerState.STATE_STOP);
        state = PlayerState.STATE_STOP;
        uiHelper.onPrepared();
        maxPlayPos = -1;
    }

    /**
     * Must be called once before setUIDelegate, setDataSource or start; the core fills the frame
     * and gets coreListener, so its events drive this player.
     */
    public void initPlayer() {
        parser = new KVideoSourceParser(getContext());
        core = new GGPlayerCore(getContext());
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(core, layoutParams);
        core.setPlayerClient(coreListener);
        uiHelper = new PlayerControlView(this.getContext(), this, this);
        uiHelper.setListener(uiDelegate);
    }

    public enum PlayerState {

        STATE_VIDEO_PARSING, // 视频链接解析中
        STATE_PREPARING,    // 视频准备中
        STATE_PLAYING,      // 播放状态：前一状态为正在准备、暂停、或正在播放，且当前已进入播放状态时
        STATE_BUFFERING,    // 缓冲状态：前一状态为正在准备视频、播放状态，且当前进入缓冲时
        STATE_PAUSE,        // 暂停状态：前一状态为正在准备、播放状态，且当前进入暂停时
        STATE_COMPLETE,     // 播放完毕：前一状态为正在准备、暂停或播放状态，且当前播放完毕时
        STATE_STOP          // 停止状态：前一状态为正在准备、暂停或播放，且当前进入停止时
    }

}
