/*
 * Binds one list row to a ChannelVideoInfo: it sets up a YouTube player view in the row's
 * RatioFrameLayout, shows the title, and attaches a PlayerReportHelper to the player. Play clicks
 * and fullscreen UI events go to an ItemCallback owner; VideoListAdapter registers itself as that
 * owner. Holders are equal when they hold the same ChannelVideoInfo reference, so the adapter can
 * tell whether a selection has changed.
 */
package com.cm.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm.gags.video.player.PlayerControlListener;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.gags.view.RatioFrameLayout;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.cmcm.toupai.report.PlayerReportHelper;

public class VideoItemHolder implements NewsSdk.ToupaiLogoCallBack{

    public Context context;
    public String label;

    public RatioFrameLayout ratioLayout;
    private GGYouTubePlayerView playerView;
    private TextView titleView;
        /**
         * The bound video, which equals and hashCode are based on.
         */
        public ChannelVideoInfo videoInfo;


    private ItemCallback callback;
    private boolean playing = false;


    /**
     * The casts in bindViews fail if the row's views have other types, and a missing player view
     * fails at once on the listener call.
     */
    public VideoItemHolder(Context context, View itemView) {
        this.context = context;
        bindViews(itemView);
    }

    public GGYouTubePlayerView getPlayerView() {
        return playerView;
    }
    public ChannelVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }
    private void bindViews(View itemView) {
        ratioLayout = (RatioFrameLayout) itemView.findViewById(R.id.radio_flayout);
        playerView = (GGYouTubePlayerView) itemView.findViewById(R.id.video_player);
        playerView.setPlayerViewEventListener(playerListener);
        titleView = (TextView) itemView.findViewById(R.id.item_video_title);
    }

    private void applyFullscreen() {
        // immersive sticky fullscreen system UI flags
        playerView.setSystemUiVisibility(5894);
        playerView.setIsFullScreen(true);
        if (Build.VERSION.SDK_INT <= 18) {
            // FLAG_FULLSCREEN for older platforms
            ((Activity)context).getWindow().setFlags(1024, 1024);
        }
    }
    private void moveToFullscreen() {
        Activity activity = (Activity) context;
        ratioLayout.removeView(playerView);
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        contentView.addView(playerView);
        playerView.requestFocus();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        applyFullscreen();
    }
    private void exitFullscreen() {
        Activity activity = (Activity) context;
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        contentView.removeView(playerView);
        ratioLayout.addView(playerView);
        playerView.clearFocus();
        playerView.setIsFullScreen(false);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playerView.setSystemUiVisibility(0);
    }

    /**
     * With a callback present, passing null makes VideoListAdapter stop the selected holder and
     * clear its selection.
     */
    public void onRecycle() {
        if (playing && callback != null) {
            callback.onItemSelected(null);
        }
    }

    /**
     * VideoListAdapter calls this on the previously selected holder when a different one is
     * selected.
     */
    public void stopPlayer() {
        playerView.stopPlayerAndShowCover();
        playing = false;
    }

    public void bindVideo(ChannelVideoInfo videoInfo) {
        // An equal item is not rebound, so redrawing the same row does not stop its player. A new
        // item stops the current player and shows the cover first, then loads the video info and
        // the title.
        if (videoInfo != null && !videoInfo.equals(this.videoInfo)) {
            this.videoInfo = videoInfo;
            playerView.stopPlayerAndShowCover();

            playerView.setVideoInfo(videoInfo);
            titleView.setText(videoInfo.getTitle());
            // A report helper is built for each newly bound video with the fixed values shown and
            // handed to the player.
            PlayerReportHelper playerReportHelper = PlayerReportHelper.create("10", videoInfo);
            playerReportHelper.setChannelID("1");
            playerView.setReportHelper(playerReportHelper);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof VideoItemHolder) {
            // Reference comparison, so two holders with no video bound are equal.
            return ((VideoItemHolder) o).videoInfo == this.videoInfo;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.videoInfo != null ? this.videoInfo.hashCode() : 0;
    }

    private GGYouTubePlayerView.PlayerViewEventListener playerListener = new GGYouTubePlayerView.PlayerViewEventListener() {
        @Override
        public void onPlayerStop() {
            // When playback stops while fullscreen, this restores the immersive state and, on API
            // 18 and lower, the window fullscreen flag.
            if (playerView.isFullScreen()) {
                applyFullscreen();
            }
        }

        @Override
        public void onPlayerStart() {

        }

        @Override
        public void onPlayClick() {
            if (callback != null) {
                // VideoListAdapter responds by stopping the player of its previously selected
                // holder, if that holder differs, and remembering this one.
                callback.onItemSelected(VideoItemHolder.this);
            }
        }

        @Override
        public void onUiEvent(PlayerControlListener.UiType uiType) {
            switch (uiType) {
                // Only fullscreen is forwarded. VideoListAdapter then releases this player and
                // opens VideoDetailActivity.
                case UI_TYPE_FULLSCREEN:
                if (callback != null) {
                    callback.onItemFullscreen(VideoItemHolder.this);
                }
                break;
            }
        }
    };
    @Override
    public Bitmap getLogo() {
        // Decodes a new Bitmap from the logo resource on each call.
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
    }


    /**
     * onItemSelected receives null from onRecycle, which clears the selection.
     */
    public interface ItemCallback {
        void onItemSelected(VideoItemHolder holder);
        void onItemFullscreen(VideoItemHolder holder);
    }


}
