/*
 * Shows a video cover (thumbnail, duration, view count, play button, loading percentage, error
 * text) over a GGPlayer borrowed from GGPlayerManager. setVideoInfo fills the cover, and a tap on
 * the cover or a call to play() checks the network type and the mobile-data dialog before
 * startPlayback. startPlayback takes a cached player or obtains a new one, puts it beneath the
 * cover and starts it. The player's callbacks fade the cover out once the video is prepared, and
 * on error they reset the view and show error text. The shared player field is null whenever no
 * player is held, so every query and control method checks it first.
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

import com.cm.gags.common.TimeFormatUtil;
import com.cm.gags.common.ThreadUtils;
import com.cm.gags.dialog.BottomStyleDialog;
import com.cm.gags.util.CountFormat;
import com.cm.gags.util.NetWorkReceiver;
import com.cm.gags.video.player.GGPlayer;
import com.cm.gags.video.player.MediaSource;
import com.cm.gags.video.player.PlayerControlListener;
import com.cm.gags.video.player.PlayerListener;
import com.cm.gags.video.player.VideoPlayer;
import com.cmcm.cmnews.commonlibrary.internal.image.ImageLoader;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Gag专用播放器View
 */
public class GGYouTubeVideoPlayerView extends FrameLayout implements View.OnClickListener, GGPlayerManager.PlayerCallback {

    /**
     * Clickable overlay that holds the cover art and status views; it is set GONE only when its
     * fade-out finishes and made VISIBLE again by resetPlayerState.
     */
    private View topCover;

    private ImageView coverBackground;
    private ImageView coverImage;
    private TextView videoLengthText;
    private TextView videoViewsText;
    private View loadingView;
    private TextView loadingPercentText;
    private ImageView playButton;
    private TextView errorText;

    /**
     * Set by onAttached and startPlayback and cleared by onDetached and resetPlayerState; null
     * means startPlayback must fetch a player from the manager.
     */
    private GGPlayer player;
    private Animation fadeOutAnimation;
    private BottomStyleDialog dialog;
    private ValueAnimator loadingAnimator;
    private PlayerViewListener playerViewListener;
    private PlaybackListener playbackListener;

    private NewsItem videoInfo;

    @Override
    public void onAttached(GGPlayer player) {
        this.player = player;
    }

    /**
     * The reference is dropped first, so resetPlayer(true) finds no player and only restores the
     * cover UI instead of handing this player back to the manager again.
     */
    @Override
    public void onDetached(GGPlayer player) {
        this.player = null;
        resetPlayer(true);
    }


    /**
     * Fed by playerClient: onPrepare then onPlay when the video is prepared, onPlay or onPause
     * from onInfo, and onPause on completion.
     */
    public interface PlaybackListener {
        void onPrepare();

        void onPlay();

        void onPause();
    }

    public GGYouTubeVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView(context);
    }

    private void setUpView(Context context) {
        inflate(context, R.layout.player_cover_view, this);

        topCover = findViewById(R.id.top_cover);
        topCover.setAlpha(0.99f);
        topCover.setOnClickListener(this);

        coverBackground = findViewById(R.id.iv_cover_background);
        coverImage = findViewById(R.id.iv_cover);
        videoLengthText = findViewById(R.id.tv_video_length);
        videoViewsText = findViewById(R.id.video_views);
        loadingView = findViewById(R.id.video_loading);
        loadingPercentText = findViewById(R.id.loading_percent);
        playButton = findViewById(R.id.btn_play);
        errorText = findViewById(R.id.iv_error);

        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(1000);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The cover is hidden only while the animation is still attached; once
                // resetPlayerState has cleared it, the cover stays visible.
                if (topCover.getAnimation() != null) {
                    topCover.clearAnimation();
                    topCover.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Asks before playing on mobile data; any Throwable from inflating or setting its content
        // is ignored, leaving the dialog without that layout.
        dialog = new BottomStyleDialog(getContext());
        try {
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.public_dialog_view,
                    null);
            dialog.setContent(layout, R.string.play_now, R.string.cancel, null);
        } catch (Throwable e) {
        }
        // A simulated percentage that never reaches 100. The four values are keyframes at
        // interpolated fractions 0, 1/3, 2/3 and 1, and DecelerateInterpolator maps time t to
        // 1-(1-t)^2. The text therefore reaches 85% after about 1.8 s and 95% after about 4.2 s,
        // then creeps to 99% at 10 s unless hideLoading cancels it first.
        loadingAnimator = ValueAnimator.ofInt(0, 85, 95, 99);
        loadingAnimator.setDuration(10000);
        loadingAnimator.setInterpolator(new DecelerateInterpolator());
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer animatedValue = (Integer) animation.getAnimatedValue();
                loadingPercentText.setText(animatedValue +"%");
            }
        });
    }

    public void setIsFullScreen(boolean isFullScreen){
        if(player != null) {
            player.setFullScreen(isFullScreen);
        }
    }

    public boolean isFullScreen(){
        if(player != null) {
            return player.isFullScreen();
        }
        return false;
    }

    /**
     * A null item is ignored and the previous item stays in place, so startPlayback keeps using
     * the old videoInfo.
     */
    public void setVideoInfo(NewsItem info) {
        if (info == null){
            return;
        }

        // The duration is truncated to int; zero or a negative value hides the length label rather
        // than showing a zero time.
        int duration = (int) info.getDuration();
        if(duration <= 0) {
            videoLengthText.setVisibility(GONE);
        } else {
            videoLengthText.setVisibility(VISIBLE);
            String z = TimeFormatUtil.formatDuration(duration);
            videoLengthText.setText(z);
        }

        // Old bitmaps are cleared before loading so a reused view never shows the previous item's
        // cover. Only the first image is loaded, and only into coverImage.
        // The model keeps its images as a JSON array of URLs.
        String cover = firstOf(info.getImages(), null);
        if (!TextUtils.isEmpty(cover)) {
            coverBackground.setImageDrawable(null);
            coverBackground.setImageBitmap(null);
            coverImage.setImageDrawable(null);
            coverImage.setImageBitmap(null);

            if (getContext() != null) {
                ImageLoader.load(getContext(), cover, coverImage);
            }
        }

        // startPlayback reads this field, so playback does nothing until an item has been set
        // here.
        videoInfo = info;
        videoViewsText.setVisibility(VISIBLE);
        int viewCount = 0;
        // A null or non-numeric click count leaves viewCount at 0, which is then formatted and
        // shown.
        try {
            viewCount = Integer.parseInt(info.getClickCount());
        } catch (Exception ex) {
        }
        videoViewsText.setText(CountFormat.formatCount(viewCount));
    }

    /**
     * The first entry of a JSON array (its field when given), or null when there is none.
     */
    private static String firstOf(String jsonArray, String field) {
        try {
            JSONArray array = new JSONArray(jsonArray);
            // With no field, the first element is returned as a string, e.g. ["a.jpg","b.jpg"]
            // gives "a.jpg". With a field, the first element must be an object, e.g.
            // [{"url":"v.mp4"}] with "url" gives "v.mp4". An empty array, a missing key or
            // malformed text is caught and returns null.
            return field == null ? array.getString(0) : array.getJSONObject(0).getString(field);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public void setPlayerViewEventListener(PlayerViewListener playerViewListener) {
        this.playerViewListener = playerViewListener;
    }

    public void clearCover() {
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
     * True only while an attached player reports that it is preparing.
     */
    public boolean canResume() {
        if (player != null) {
            return player.isPreparing();
        }
        return false;
    }

    public void resetPlayer() {
        resetPlayerState(true);
    }

    /**
     * clearCover chooses whether the player is released (true) or cached for reuse (false); the
     * cover images are left untouched either way.
     */
    public void resetPlayer(boolean clearCover) {
        resetPlayerState(clearCover);
    }

    /**
     * Stops any fade, shows the cover and play button, and hides the error. The animation is reset
     * so the next showCover can run it again from the start.
     */
    public void resetPlayerState(boolean clearCover) {
        topCover.clearAnimation();
        topCover.setVisibility(VISIBLE);
        errorText.setVisibility(GONE);
        showPlayButton();
        fadeOutAnimation.reset();

        if (player != null) {
            if (clearCover) {
                GGPlayerManager.getInstance().release(player);
            } else {
                GGPlayerManager.getInstance().cachePlayer(player);
            }
            // Dropping the reference makes the next startPlayback take a player from the manager
            // again.
            player = null;
        }

        hideLoading();
    }

    private void showPlayButton() {
        playButton.setVisibility(VISIBLE);
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public boolean isPaused() {
        if (player != null) {
            return player.getState() == GGPlayer.PlayerState.STATE_PAUSE;
        }
        return false;
    }

    /**
     * The loading animator is started separately in startPlayback, not here.
     */
    private void showLoading() {
        playButton.setVisibility(GONE);
        errorText.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    /**
     * Must run after resetPlayer, which hides errorText. Code -2 while a network is available
     * shows the play-error text with no tap action. Any other case shows the no-connection text,
     * and a tap restarts playback, going through the mobile-data dialog when it is not yet
     * confirmed. For example, -2 on Wi-Fi cannot be tapped, while -2 offline can.
     */
    private void showError(int code) {
        errorText.setVisibility(VISIBLE);

        NetWorkReceiver.NetType netType = NetWorkReceiver.netType;
        if ((netType != NetWorkReceiver.NetType.NET_TYPE_UNAVAILABLE) &&
                (code == -2)) {
            errorText.setText(getResources().getString(R.string.video_play_error));
            errorText.setOnClickListener(null);
        } else {
            errorText.setText(getResources().getString(R.string.video_no_connect_error));
            errorText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((NetWorkReceiver.netType == NetWorkReceiver.NetType.NET_TYPE_MOBILE) && !BottomStyleDialog.confirmed) {

                        dialog.setOkListener(startPlayListener);
                        dialog.show();

                    } else {
                        startPlayback();
                    }
                }
            });
        }
    }

    private void hideLoading() {
        loadingView.setVisibility(GONE);
        loadingAnimator.cancel();
    }

    public void play() {
        playWithNetworkCheck(false);
    }

    /**
     * Plays immediately when hasConfirmed is true or on Wi-Fi. Offline it shows a toast and
     * resets. On any other network type, such as mobile, it only resets without playing.
     */
    public void playWithNetworkCheck(boolean hasConfirmed) {
        if (hasConfirmed || (NetWorkReceiver.netType == NetWorkReceiver.NetType.NET_TYPE_WIFI)) {
            startPlayback();
        } else if (NetWorkReceiver.netType == NetWorkReceiver.NetType.NET_TYPE_UNAVAILABLE) {
            Toast.makeText(getContext(), getContext().getText(com.cmcm.onews.sdk.R.string.player_no_connect), Toast.LENGTH_SHORT).show();
            resetPlayer();
        } else {
            resetPlayer();
        }
    }

    private void startPlayback() {
        if (videoInfo == null){
            return;
        }
        // true when a cached player was reused instead of creating a new one
        boolean firstLoad = false;
        // A player is acquired only when none is held; the client and UI delegate are installed on
        // every player acquired here.
        if (player == null) {
            player = GGPlayerManager.getInstance().takeCachedPlayer(getContext(), this);
            if (player == null) {
                player = GGPlayerManager.getInstance().obtainPlayer(getContext(), this);
                firstLoad = false;
            } else {
                firstLoad = true;

            }
            player.setClient(playerClient);
            player.setUIDelegate(playerUiDelegate);
            // A reused player is added 50 ms later. The runnable rechecks the field because a
            // reset in that gap nulls it. Index 0 keeps the player beneath the cover so the
            // overlay draws on top.
            if (firstLoad){
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (player == null){
                            return;
                        }
                        try{
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT);
                            addView(player, 0, lp);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, 50);
            }else {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                addView(player, 0, lp);
            }
        }

        // The video's stream is the url of the first entry of the model's body videos.
        String videoUrl = videoInfo == null ? null : firstOf(videoInfo.getBodyVideos(), "url");
        // Only a freshly obtained player gets a data source; a reused one keeps whatever it
        // already had. If parsing fails, the value falls back to Uri.EMPTY.
        if (videoInfo != null && (player != null) && (videoUrl != null)) {
            Uri playUri = Uri.EMPTY;
            try {
                playUri = Uri.parse(videoUrl);
            } catch (Exception ex) {
            }
            if (!firstLoad) {
                player.setDataSource(new MediaSource(playUri.toString(), false, videoInfo.getContentId()));
            }
        }

        // A reused player skips the loading UI: the cover is hidden at once, so showCover only
        // stops the loading animation, because isShown is false and no fade or onLoadEnd follows.
        // A fresh player shows loading, starts the percentage only if it is not already running,
        // and starts playback.
        if (firstLoad){
            topCover.setVisibility(GONE);
            showCover();
        }else {
            showLoading();
            if (!loadingAnimator.isStarted()){
                loadingAnimator.start();
            }
            player.start();
        }
    }

    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }

    public void resumePlayback() {
        if (player != null) {
            player.start();
        }
    }

    /**
     * A restart action retries the current player, first asking through the dialog on mobile data
     * when not yet confirmed; every other action is forwarded to playerViewListener. Shown and
     * hidden controls are reported as onLoadStart and onLoadEnd.
     */
    private PlayerControlListener playerUiDelegate = new PlayerControlListener() {
        @Override
        public void onControlAction(UiType type) {
            if (type == UiType.UI_TYPE_RESTART) {
                if ((NetWorkReceiver.getNetType() == NetWorkReceiver.NetType.NET_TYPE_MOBILE) &&
                        !BottomStyleDialog.confirmed) {
                    dialog.setOkListener(resumePlayListener);
                    dialog.show();
                } else {
                    player.retry();
                }
            } else {
                if (playerViewListener != null) {
                    playerViewListener.onUiEvent(type);
                }
            }
        }

        @Override
        public void onControlsShown() {
            if (playerViewListener != null) {
                playerViewListener.onLoadStart();
            }
        }

        @Override
        public void onControlsHidden() {
            if (playerViewListener != null) {
                playerViewListener.onLoadEnd();
            }
        }
    };

    private PlayerListener playerClient = new PlayerListener() {

        @Override
        public void onPrepared(VideoPlayer mp) {
            if (playbackListener != null) {
                playbackListener.onPrepare();
                playbackListener.onPlay();
            }
            showCover();
        }

        @Override
        public void onCompletion(VideoPlayer mp) {
            if (playbackListener != null) {
                playbackListener.onPause();
            }
        }

        @Override
        public boolean onError(VideoPlayer mp, int what, int extra) {
            resetPlayer();
            showError(what);
            return false;
        }

        @Override
        public void onBufferingUpdate(VideoPlayer mp, int percent) {
        }

        @Override
        public void onSeekComplete(VideoPlayer mp, int position) {
        }

        @Override
        public void onVideoSizeChanged(VideoPlayer mp, int width, int height, int sarNum, int sarDen) {
        }

        // extra is compared with GGPlayer.PlayerState ordinals, so the mapping depends on that
        // enum's declaration order. Pause and stop both report onPause; other values and what are
        // ignored.
        @Override
        public void onInfo(int what, int extra) {
            if (playbackListener == null) {
                return;
            } else if (extra == GGPlayer.PlayerState.STATE_PLAYING.ordinal()) {
                playbackListener.onPlay();
            } else if (extra == GGPlayer.PlayerState.STATE_PAUSE.ordinal()) {
                playbackListener.onPause();
            } else if (extra == GGPlayer.PlayerState.STATE_STOP.ordinal()) {
                playbackListener.onPause();
            }
        }

        @Override
        public void onStart(VideoPlayer mp) {
        }
    };

    /**
     * The fade and the onLoadEnd callback happen only when the cover is actually on screen.
     */
    private void showCover() {
        hideLoading();
        if (topCover.isShown()) {
            topCover.startAnimation(fadeOutAnimation);
            if (playerViewListener != null) {
                playerViewListener.onLoadEnd();
            }
        }
    }

    /**
     * Taps are ignored while loading is visible or while the fade animation is attached.
     * onPlayClick is sent only on the direct path; playback confirmed through the dialog goes
     * through startPlayListener without it.
     */
    @Override
    public void onClick(View v) {
        if (loadingView.isShown()) {
            return;
        }
        if (topCover.getAnimation() == null) {
            if ((NetWorkReceiver.netType == NetWorkReceiver.NetType.NET_TYPE_MOBILE) &&
                    !BottomStyleDialog.confirmed) {
                dialog.setOkListener(startPlayListener);
                dialog.show();
            } else {
                if (playerViewListener != null) {
                    playerViewListener.onPlayClick();
                }
                startPlayback();
            }
        }
    }

    private View.OnClickListener startPlayListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            startPlayback();
            dialog.dismiss();
        }
    };

    /**
     * Retries the held player after mobile-data confirmation from a restart action, then closes
     * the dialog.
     */
    private View.OnClickListener resumePlayListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            player.retry();
            dialog.dismiss();
        }
    };

    /**
     * onLoadStart and onLoadEnd come from the controls being shown or hidden; onLoadEnd is also
     * sent when the cover starts fading.
     */
    public interface PlayerViewListener {
        void onLoadStart();

        void onUiEvent(PlayerControlListener.UiType uiType);

        void onLoadEnd();

        void onPlayClick();
    }

    /**
     * In full screen, Back is consumed before any input method sees it and reported as
     * UI_TYPE_FULLSCREEN, but only when a listener exists; otherwise normal dispatch continues.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isFullScreen() && null != playerViewListener) {
            playerViewListener.onUiEvent(PlayerControlListener.UiType.UI_TYPE_FULLSCREEN);
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Turns off only taps on the cover; play() and the error-text tap still start playback.
     */
    public void setPlayClickEnable(boolean enable) {
        if (topCover != null) {
            topCover.setEnabled(enable);
            topCover.setClickable(enable);
        }
    }

    public void setPlayListener(PlaybackListener listener) {
        this.playbackListener = listener;
    }
}
