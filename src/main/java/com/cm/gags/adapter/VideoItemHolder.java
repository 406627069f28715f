/*
 * Wraps one list row: a player view inside a ratio layout plus a title, bound to one
 * ChannelVideoInfo. Player events become HolderListener calls: a play click selects this holder
 * and the full-screen toggle asks for full screen, so the adapter decides which holder plays.
 * bindVideo resets the player only when a different video arrives, and equality between holders
 * follows the bound video object. The full-screen paths cast the context to Activity to change the
 * window and the orientation.
 */
package com.cm.gags.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cm.gags.video.player.PlayerControlListener;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.gags.view.RatioFrameLayout;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.cmcm.toupai.report.PlayerReportHelper;

public class VideoItemHolder implements NewsSdk.ToupaiLogoCallBack {
    private GGYouTubePlayerView playerView;
    public RatioFrameLayout ratioLayout;
    private TextView titleView;

    public ChannelVideoInfo videoInfo;
    public String channelId;
    private HolderListener listener;

    /**
     * releaseHolder notifies the listener only while this is true; stopPlayback resets it to
     * false.
     */
    private boolean inFullScreen = false;

    public Context context;

    public VideoItemHolder(Context context, View view) {
        this.context = context;
        bindViews(view);
    }

    public GGYouTubePlayerView getPlayerView() {
        return playerView;
    }

    public ChannelVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setListener(HolderListener listener) {
        this.listener = listener;
    }

    private void bindViews(View view) {
        ratioLayout = view.findViewById(R.id.radio_flayout);
        playerView = view.findViewById(R.id.video_player);
        playerView.setPlayerViewEventListener(playerListener);
        titleView = view.findViewById(R.id.item_video_title);
    }

    private GGYouTubePlayerView.PlayerViewEventListener playerListener = new GGYouTubePlayerView.PlayerViewEventListener() {

        @Override
        public void onPlayerStart() {

        }

        @Override
        public void onPlayerStop() {
            // A stop while the view is still marked full screen re-applies the immersive flags.
            if(playerView.isFullScreen()) {
                enterFullScreen();
            }
        }

        @Override
        public void onPlayClick() {
            if(listener != null) {
                listener.onHolderSelected(VideoItemHolder.this);
            }
        }

        @Override
        public void onUiEvent(PlayerControlListener.UiType event) {
            switch (event) {
                // Any other UI event is ignored.
                case UI_TYPE_FULLSCREEN:
                    if (listener != null) {
                        listener.onFullScreenRequested(VideoItemHolder.this);
                    }
                    break;
            }
        }
    };


    private void enterFullScreen() {
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); //Hide navigation bar

        playerView.setIsFullScreen(true);

        // Before API 19 the sticky immersive flag has no effect, so the window flag is set as
        // well; this needs an Activity context.
        if (Build.VERSION.SDK_INT <= 18) {
            ((Activity)context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void moveToFullScreen() {
        Activity activity = (Activity)context;
        // Moves the player from the row's ratio layout into the activity's content root, then
        // locks the screen to landscape and applies the immersive flags.
        ratioLayout.removeView(playerView);
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        rootView.addView(playerView);
        playerView.requestFocus();

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        enterFullScreen();
    }

    private void exitFullScreen() {
        Activity activity = (Activity)context;
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        // Reverses moveToFullScreen: the player goes back into the row layout, the orientation
        // returns to portrait and the system UI flags are cleared.
        rootView.removeView(playerView);
        ratioLayout.addView(playerView);
        playerView.clearFocus();
        playerView.setIsFullScreen(false);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public void releaseHolder() {
        if(inFullScreen && listener != null) {
            // Passing null makes the adapter stop its current playing holder and forget it.
            listener.onHolderSelected(null);
        }
    }

    public void stopPlayback() {
        playerView.stopPlayerAndShowCover();
        inFullScreen = false;
    }

    public void bindVideo(ChannelVideoInfo video) {
        // Binding the same video again (by equals) is skipped, so a recycled row showing the same
        // item keeps its player state.
        if (video != null && !(video.equals(videoInfo))) {
            videoInfo = video;
            playerView.stopPlayerAndShowCover();
            playerView.setVideoInfo(video);
            titleView.setText(video.getTitle());

            // Each newly bound video gets its own report helper attached to the player.
            PlayerReportHelper reportHelper = PlayerReportHelper.create("10",video);
            reportHelper.setChannelID("1");
            playerView.setReportHelper(reportHelper);
        }
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof VideoItemHolder) {
            // Compares the bound video objects by reference, so two holders with no video yet are
            // equal.
            return ((VideoItemHolder) o).videoInfo == videoInfo;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a holder with no video bound.
        return videoInfo != null ? videoInfo.hashCode() : 0;
    }

    @Override
    public Bitmap getLogo() {
        // Decodes the logo resource on every call; the result is not cached.
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
    }

    public interface HolderListener {
        void onHolderSelected(VideoItemHolder holder);
        void onFullScreenRequested(VideoItemHolder holder);
    }

}
