/*
 * Shows a video cover (image, duration, view count, play button) on top of a player from
 * GGPlayerManager, and switches between the cover and playback. setVideoInfo fills the cover and
 * stores the video. A cover click or play() then reaches startPlayback, which takes a cached
 * player or obtains a new one, adds it beneath the cover and starts it while a timed percentage
 * animation runs. onPrepared fades the cover out. Errors, detaching and stopPlayerAndShowCover
 * hand the player back to the manager, which releases or caches it, and restore the cover. On
 * mobile data, unless BottomStyleDialog.confirmed is set, a bottom dialog asks before playing, and
 * the optional report helper receives lifecycle events.
 */
package com.cm.gags.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.common.AppContext;
import com.cm.gags.common.TimeFormatUtil;
import com.cm.gags.common.ThreadUtils;
import com.cm.gags.common.logging.LogConfig;
import com.cm.gags.common.logging.Logger;
import com.cm.gags.dialog.BottomStyleDialog;
import com.cm.gags.util.CountFormat;
import com.cm.gags.util.NetWorkReceiver;
import com.cm.gags.video.player.GGPlayer;
import com.cm.gags.video.player.MediaSource;
import com.cm.gags.video.player.PlayerControlListener;
import com.cm.gags.video.player.PlayerListener;
import com.cm.gags.video.player.VideoPlayer;
import com.cm.gags.video.videoparser.remote.VideoUrlParser;
import com.cmcm.cmnews.commonlibrary.internal.image.ImageLoader;
import com.cmcm.onews.sdk.R;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.cmcm.toupai.report.PlayerReportHelper;

public class GGYouTubePlayerView extends FrameLayout implements View.OnClickListener, GGPlayerManager.PlayerCallback {
    public interface PlayerViewEventListener {
        /**
         * UI actions forwarded from the player controls
         */
        void onUiEvent(PlayerControlListener.UiType type);

        void onPlayerStop();

        /**
         * Cover clicked to start playback
         */
        void onPlayClick();

        void onPlayerStart();

    }

    private static final String LOG_TAG = "GGYouTubePlayerView";

    private static final int ACTION_NONE = 0;
    private static final int ACTION_ONE = 1;

    /**
     * The manager hands this view its player; the field is what every other method checks before
     * acting.
     */
    @Override
    public void onAttached(GGPlayer player) {
        this.player = player;
    }

    /**
     * The field is cleared before releasePlayer runs, so the release path skips its manager call
     * and only restores the cover, spinner and play button.
     */
    @Override
    public void onDetached(GGPlayer player) {
        this.player = null;
        releasePlayer(true);
    }

    /**
     * Overlay holding the cover image, labels and play button; clicks on it start playback, and
     * its attached animation tells onClick that a fade is in progress.
     */
    private View topCover;

    private ImageView coverBackground;
    private ImageView coverImage;
    private TextView videoLengthView;
    private TextView videoViewsView;
    private View loadingView;
    private TextView errorView;
    private ImageView playButton;
    /**
     * The cast matters: with integer division 16 / 9 would be 1, while this gives about 1.778.
     */
    private final double aspectRatio = 16 / (double) 9;
    private PlayerViewEventListener playerViewListener;
    private ChannelVideoInfo videoInfo;
    private GGPlayer player;

    private ValueAnimator loadingAnimator;
    private TextView loadingPercentView;
    private Animation fadeOutAnimation;
    @SuppressWarnings("FieldCanBeLocal")
    private BottomStyleDialog bottomDialog;

    private boolean isCoverDismissed = false;

    private PlayerReportHelper reportHelper;

    /**
     * OK action of the dialog when playback must start from scratch (cover click or error retry),
     * so it goes through startPlayback rather than an existing player.
     */
    private View.OnClickListener retryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            startPlayback();
            bottomDialog.dismiss();
        }
    };

    /**
     * OK action for a restart requested from the player controls; it calls retry on the current
     * player, so it assumes a player is attached.
     */
    private View.OnClickListener playClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            player.retry();
            bottomDialog.dismiss();
        }
    };

    /**
     * Receives control events from the player: restart is gated by the mobile-data confirmation,
     * every other action is forwarded, and controls shown or hidden map to onPlayerStart and
     * onPlayerStop. playerViewListener is not null-checked here, so it must be set before the
     * controls are used.
     */
    private PlayerControlListener uiDelegate = new PlayerControlListener() {
        @Override
        public void onControlAction(PlayerControlListener.UiType type) {
            if (type == PlayerControlListener.UiType.UI_TYPE_RESTART) {
                // BottomStyleDialog.confirmed is a static flag; once it is true, restarts on
                // mobile data skip the dialog.
                if (NetWorkReceiver.getNetType() == NetWorkReceiver.NetType.NET_TYPE_MOBILE && !BottomStyleDialog.confirmed) {
                    bottomDialog.setOkListener(playClickListener);
                    bottomDialog.show();
                } else {
                    player.retry();
                }
            } else {
                playerViewListener.onUiEvent(type);
            }
        }

        @Override
        public void onControlsShown() {
            playerViewListener.onPlayerStart();

        }

        @Override
        public void onControlsHidden() {
            playerViewListener.onPlayerStop();

        }
    };

    public void setReportHelper(PlayerReportHelper reportHelper) {
        this.reportHelper = reportHelper;
    }

    private PlayerListener playerClient = new PlayerListener() {
        @Override
        public void onStart(VideoPlayer player) {

        }

        @Override
        public void onPrepared(VideoPlayer player) {
            // Preparation ends the loading phase: the cover fades out and the report gets the
            // duration and the source actually played.
            fadeOutCover();
            if (reportHelper != null) {
                reportHelper.onPrepared();
                reportHelper.setVideoDuration(player.getDuration());
                reportHelper.setSourceUrl(player.getCurrentVideo());
            }
        }

        @Override
        public void onCompletion(VideoPlayer player) {
            if (reportHelper != null) {
                reportHelper.onComplete();
            }
        }

        @Override
        public void onBufferingUpdate(VideoPlayer player, int percent) {

        }

        @Override
        public boolean onError(VideoPlayer player, int code1, int code2) {
            if (reportHelper != null) {
                reportHelper.onError(code1, code2);
            }
            // Restoring the cover releases the player and resets the error label, so showError
            // must come after it or its text would be hidden again.
            stopPlayerAndShowCover();
            showError(code1);
            return false;
        }

        @Override
        public void onVideoSizeChanged(VideoPlayer player, int width, int height, int sar_num, int sar_den) {

        }

        @Override
        public void onSeekComplete(VideoPlayer player, int seekPos) {

        }

        // States arrive as ordinals of GGPlayer.PlayerState. Entering STOP reports the furthest
        // play position, or -1 with no player. Entering PAUSE reports the position too. Going from
        // PAUSE or COMPLETE to PLAYING counts as a restart.
        @Override
        public void onInfo(int oldState, int newState) {
            if (reportHelper == null) {
                return;
            }
            if (newState == GGPlayer.PlayerState.STATE_STOP.ordinal()) {
                if (player != null) {
                    reportHelper.onStop(player.getMaxPlayPos());
                } else {
                    reportHelper.onStop(-1);
                }
            } else if (newState == GGPlayer.PlayerState.STATE_PAUSE.ordinal()) {
                reportHelper.onPause(player.getMaxPlayPos());
            } else if ((oldState == GGPlayer.PlayerState.STATE_PAUSE.ordinal() ||
                    oldState == GGPlayer.PlayerState.STATE_COMPLETE.ordinal()) &&
                    newState == GGPlayer.PlayerState.STATE_PLAYING.ordinal()) {
                reportHelper.onRestart();
            }
        }
    };

    public GGYouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView(context);
    }

    /**
     * Inflates the cover layout into this frame and builds the fade animation, the confirmation
     * dialog and the fake-progress animator that later methods reuse.
     */
    private void setUpView(Context context) {

        View.inflate(context, R.layout.player_cover_view, this);

        topCover = findViewById(R.id.top_cover);
        topCover.setAlpha(0.99f);
        topCover.setOnClickListener(this);
        coverBackground = findViewById(R.id.iv_cover_background);
        coverImage = findViewById(R.id.iv_cover);
        videoLengthView = findViewById(R.id.tv_video_length);
        videoViewsView = findViewById(R.id.video_views);
        loadingView = findViewById(R.id.video_loading);
        loadingPercentView = findViewById(R.id.loading_percent);
        playButton = findViewById(R.id.btn_play);
        errorView = findViewById(R.id.iv_error);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        //set animation listener

        fadeOutAnimation.setDuration(1000);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The cover is hidden only while an animation is still attached to it.
                // releasePlayerAndShowCover clears the animation before making the cover visible,
                // so the cover ends up shown.
                if (topCover.getAnimation() != null) {
                    topCover.clearAnimation();
                    topCover.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bottomDialog = new BottomStyleDialog(getContext());

        try {
            View customView = LayoutInflater.from(getContext()).inflate(R.layout.public_dialog_view, null);
            // The dialog gets a custom body with play-now and cancel buttons; the OK listener is
            // set later, at each place that shows it.
            bottomDialog.setContent(customView, R.string.play_now, R.string.cancel, null);
        } catch (Throwable t) {

        }

        // The percentage is time-based, not real progress: it moves through 0, 85, 95 and 99 over
        // 10 seconds, each pair of keyframes taking a third of the decelerated fraction, so it
        // never shows 100. hideLoading cancels it.
        loadingAnimator = ValueAnimator.ofInt(0, 85, 95, 99);
        loadingAnimator.setDuration(10 * 1000);
        loadingAnimator.setInterpolator(new DecelerateInterpolator());
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                loadingPercentView.setText(value + "%");
            }
        });

    }

    public void setIsFullScreen(boolean value) {
        if (player != null) {
            player.setFullScreen(value);
        }
    }

    public boolean isFullScreen() {
        if (player != null) {
            return player.isFullScreen();
        }
        return false;
    }

    public void setVideoViews(ChannelVideoInfo videoInfo) {
        if (videoInfo != null) {
            // Shows the raw count, unlike setVideoInfo, which formats it with CountFormat.
            videoViewsView.setText(videoInfo.getViews() + "");
        }
    }

    /**
     * A null argument leaves the view unchanged. A duration of 0 or less hides the length label.
     * The stored videoInfo is what startPlayback requires before doing anything.
     */
    public void setVideoInfo(ChannelVideoInfo data) {
        if (data == null) {
            return;
        }

        int duration = data.getDuration();
        if (duration <= 0) {
            videoLengthView.setVisibility(View.GONE);
        } else {
            videoLengthView.setVisibility(View.VISIBLE);
            String result = TimeFormatUtil.formatDuration(duration);
            videoLengthView.setText(result);
        }

        if (data.getImages() != null && data.getImages().size() > 0) {
            // Both image views are cleared before loading, so a recycled view doesn't show the
            // previous cover while the new image arrives. Only the first image URL is used.
            coverBackground.setImageDrawable(null);
            coverBackground.setImageBitmap(null);
            coverImage.setImageDrawable(null);
            coverImage.setImageBitmap(null);
            if (null != getContext()) {
                AppContext.getContext();
                String imageUrl = data.getImages().get(0);
                data.getTitle();
                ImageLoader.load(getContext(), imageUrl, coverImage);
            }
        }

        videoInfo = data;
        videoViewsView.setVisibility(View.VISIBLE);
        videoViewsView.setText(CountFormat.formatCount(data.getViews()));
    }

    public void setPlayerViewEventListener(PlayerViewEventListener listener) {
        playerViewListener = listener;
    }

    public void clearCoverImages() {
        if (coverImage != null) {
            coverImage.setImageDrawable(null);
            coverImage.setImageBitmap(null);
        }
        if (coverBackground != null) {
            coverBackground.setImageDrawable(null);
            coverBackground.setImageBitmap(null);
        }
    }

    /**
     * Returns the player's preparing state, and false when no player is attached.
     */
    public boolean isReady() {
        if (player != null) {
            return player.isPreparing();
        } else {
            return false;
        }
    }

    /**
     * Always releases the player instead of caching it.
     */
    public void stopPlayerAndShowCover() {
        releasePlayerAndShowCover(true);
    }


    public void releasePlayer(boolean isDestory) {
        releasePlayerAndShowCover(isDestory);
    }
    /**
     * Release player and show cover view
     *
     * @param isDestory true releases the player, false caches it for reuse
     */
    public void releasePlayerAndShowCover(boolean isDestory) {
        // Step order matters: the animation is cleared before the cover is made visible, and the
        // error label is hidden and the play button shown, so the view returns to its idle state.
        Logger.getInstance().verbose(LogConfig.LogType.LOG_TYPE_PLAYER, "GGYouTubePlayerView releasePlayerAndDispCover stop:%b", isDestory);

        topCover.clearAnimation();
        topCover.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        showPlayButton();
        // Rewinds the fade so the next fadeOutCover starts from full opacity.
        fadeOutAnimation.reset();

        // With isDestory false the manager keeps the player, and a later startPlayback can get it
        // back through takeCachedPlayer. The field is nulled so no later call on this view touches
        // the handed-back player.
        if (player != null) {
            if (isDestory) {
                GGPlayerManager.getInstance().release(player);
            } else {
               GGPlayerManager.getInstance().cachePlayer(player);
            }
            player = null;
        }
        hideLoading();

    }

    private void showPlayButton() {
        playButton.setVisibility(View.VISIBLE);
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        } else {
            return false;
        }
    }

    public boolean isPaused() {
        if (player != null) {
            return player.getState() == GGPlayer.PlayerState.STATE_PAUSE;
        } else {
            return false;
        }
    }

    /**
     * Show Loading and hide play button
     */
    private void showLoading() {
        playButton.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }


    /**
     * With the network available and code -2, a play error is shown and the label is not
     * clickable. Every other case shows the no-connection text and makes the label a retry button.
     * For example, code -1 on Wi-Fi gives the no-connection text.
     */
    private void showError(int code) {
        errorView.setVisibility(View.VISIBLE);
        if (NetWorkReceiver.netType != NetWorkReceiver.NetType.NET_TYPE_UNAVAILABLE && code == -2) {
            errorView.setText(getResources().getString(R.string.video_play_error));
            errorView.setOnClickListener(null);
        } else {
            errorView.setText(getResources().getString(R.string.video_no_connect_error));
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying on mobile data goes through the same confirmation dialog as a cover
                    // click.
                    if (NetWorkReceiver.netType == NetWorkReceiver.NetType.NET_TYPE_MOBILE &&
                            !BottomStyleDialog.confirmed) {
                        bottomDialog.setOkListener(retryClickListener);
                        bottomDialog.show();
                    } else {
                        startPlayback();
                    }
                }
            });
        }
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        loadingAnimator.cancel();
    }

    public void play() {
        playWithNetworkCheck(false);
    }

    /**
     * play() passes false, so auto-play happens only on Wi-Fi. On any other network the player is
     * released and the cover shown, and with no network a toast is shown as well.
     */
    public void playWithNetworkCheck(boolean ignoreCheck) {
        // start playback only on Wi-Fi unless the check is skipped; otherwise release the player and show the cover
        if (ignoreCheck || NetWorkReceiver.netType == NetWorkReceiver.NetType.NET_TYPE_WIFI) {
            if (reportHelper != null) {
                reportHelper.setAutoPlay(true);
            }
            startPlayback();
        } else {
            if (NetWorkReceiver.netType == NetWorkReceiver.NetType.NET_TYPE_UNAVAILABLE) {
                Toast.makeText(getContext(), getContext().getText(R.string.player_no_connect), Toast.LENGTH_SHORT).show();
                stopPlayerAndShowCover();
            } else {
                stopPlayerAndShowCover();
            }
        }
    }

    /**
     * Starts or resumes playback of videoInfo, reusing the attached player, else a cached one from
     * the manager, else a new one.
     */
    private void startPlayback() {

        if (videoInfo == null) {
            return;
        }
        boolean cachedPlayer = false;
        if (player == null) {
            player = GGPlayerManager.getInstance().takeCachedPlayer(getContext(), this);
            // A cached player is marked so that it keeps its data source and skips the loading
            // phase below.
            if (player == null) {
                // init player
                player = GGPlayerManager.getInstance().obtainPlayer(getContext(), this);
            } else {
                cachedPlayer = true;
            }
            player.setClient(playerClient);
            player.setUIDelegate(uiDelegate);

            if (!cachedPlayer) {
                // The player is inserted at index 0 so it sits beneath the cover and the other
                // children of this frame.
                FrameLayout.LayoutParams playerLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                addView(player, 0, playerLp);
            } else {
                // A cached player is added after 50 ms. The runnable checks that it was not
                // released in the meantime, and catches exceptions from addView, such as the child
                // still having a parent.
                ThreadUtils.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (player == null) {
                            return;
                        }
                        try {
                            FrameLayout.LayoutParams playerLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            addView(player, 0, playerLp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 50);

            }

        }
        // A new player reports a fresh start. A cached player is reported as prepared right away,
        // with its current duration.
        if (reportHelper != null) {
            if (!cachedPlayer) {
                reportHelper.reportStart();
            } else {
                reportHelper.setVideoDuration(player.getDuration());
                reportHelper.onPrepared();
            }
        }

        boolean isUseScreenCapture = true;
        // A toupai-scheme URL is resolved through VideoUrlParser, and the mp.liebao.cn host turns
        // screen capture off. Any exception gives an empty URI: a URL without scheme or host, such
        // as "abc", throws on getHost().equals and falls back to Uri.EMPTY.
        if (videoInfo != null && player != null && videoInfo.getUrl() != null) {
            Uri videoURI = Uri.EMPTY;
            try {
                videoURI = Uri.parse(videoInfo.getUrl());
                if (!TextUtils.isEmpty(videoURI.getScheme()) &&
                        videoURI.getScheme().equals("toupai")) {
                    videoURI = Uri.parse(VideoUrlParser.parseUrl(videoInfo.getUrl()));
                } else if (videoURI.getHost().equals("mp.liebao.cn")) {
                    isUseScreenCapture = false;
                }

            } catch (Exception e) {
                videoURI = Uri.EMPTY;
            }
            // A cached player keeps the data source it already has.
            if (!cachedPlayer) {
                player.setDataSource(new MediaSource(videoURI.toString(), isUseScreenCapture, videoInfo.getTitle()));
            }
            if (reportHelper != null) {
                reportHelper.onStartLoading();
            }
        }

        // For a cached player the cover is made GONE before fadeOutCover, so isShown is false
        // there and neither the fade nor onPlayerStop happens; only the loading spinner is hidden.
        if (cachedPlayer) {
            topCover.setVisibility(View.GONE);
            fadeOutCover();
        } else {
            // The started animator is not restarted, so a second call continues the running
            // percentage; the cover stays until onPrepared fades it.
            showLoading();
            if (!loadingAnimator.isStarted()) {
                loadingAnimator.start();
            }
            player.start();
        }

    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Resuming calls start on the player and does nothing without one.
     */
    public void resume() {
        if (player != null) {
            player.start();
        }
    }

    /**
     * Hide top cover by view animation
     */
    private void fadeOutCover() {
        hideLoading();
        // The fade and the listener callback run only when the cover is actually on screen, which
        // keeps them from firing twice for one start.
        if (topCover.isShown()) {
            topCover.startAnimation(fadeOutAnimation);
            if (playerViewListener != null) {
                playerViewListener.onPlayerStop();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while loading or during a fade, which prevents a second startPlayback
        // on the same player.
        if (loadingView.isShown() || topCover.getAnimation() != null) {
            return;
        }

        // On unconfirmed mobile data only the dialog is shown; its OK action starts playback
        // without calling onPlayClick.
        if (NetWorkReceiver.netType == NetWorkReceiver.NetType.NET_TYPE_MOBILE &&
                !BottomStyleDialog.confirmed) {
            bottomDialog.setOkListener(retryClickListener);
            bottomDialog.show();
        } else {
            if (playerViewListener != null) {
                playerViewListener.onPlayClick();
            }
            startPlayback();
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // In full screen, Back is sent to the listener as a full-screen toggle and consumed before
        // the input method sees it; otherwise default handling applies.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen() && playerViewListener != null) {
                playerViewListener
                        .onUiEvent(PlayerControlListener.UiType.UI_TYPE_FULLSCREEN);
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
