/*
 * Binds one list row to a NewsItem: it fills a YouTube player view and a title, and passes player
 * events to a NewsItemCallback owner. Tapping the row logs a stats pair and opens
 * NewsVideoDetailActivity for the bound item and scenario. Holders are equal when they hold the
 * same NewsItem reference, which lets an owner compare the selected holder with others.
 */
package com.cm.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.cm.gags.NewsVideoDetailActivity;
import com.cm.gags.video.player.PlayerControlListener;
import com.cm.gags.view.GGYouTubeVideoPlayerView;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;

public class NewsItemHolder implements NewsSdk.ToupaiLogoCallBack{

    private GGYouTubeVideoPlayerView playerView;
    private TextView titleView;
    public Context context;
    private ONewsScenario scenario;

    private NewsItem newsItem;
    public void setScenario(ONewsScenario scenario) {
        this.scenario = scenario;
    }

    private NewsItemCallback callback;
    private boolean playing = false;


    public GGYouTubeVideoPlayerView getPlayerView() {
        return playerView;
    }
    public NewsItem getNewsItem() {
        return newsItem;
    }

    public void setCallback(NewsItemCallback callback) {
        this.callback = callback;
    }
    /**
     * bindViews uses the player view at once, so the inflated row must contain R.id.video_player
     * or construction fails.
     */
    public NewsItemHolder(Context context, View itemView) {
        this.context = context;
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        playerView = itemView.findViewById(R.id.video_player);
        playerView.setPlayerViewEventListener(playerListener);
        titleView = itemView.findViewById(R.id.item_video_title);
        playerView.setPlayClickEnable(false);
        // The whole row, not only the player, opens the detail screen on tap.
        itemView.setOnClickListener(clickListener);
    }

    private void applyFullscreen() {
        // immersive sticky fullscreen system UI flags
        playerView.setSystemUiVisibility(5894);
        playerView.setIsFullScreen(true);
    }

    /**
     * Passing null asks the owner to drop its current selection before this holder is rebound to
     * another item.
     */
    public void onRecycle() {
        if (playing && callback != null) {
            callback.onItemSelected(null);
        }
    }

    public void stopPlayer() {
        playerView.resetPlayer(false);
        playing = false;
    }

    public void bindNews(NewsItem newsItem) {
        // Binding an item equal to the current one does nothing, so redrawing the same row keeps
        // its player state. A new item resets the player before loading its info, and null leaves
        // the old item bound.
        if (newsItem != null && !newsItem.equals(this.newsItem)) {
            this.newsItem = newsItem;
            playerView.resetPlayer(false);

            playerView.setVideoInfo(newsItem);
            titleView.setText(newsItem.getTitle());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NewsItemHolder) {
            // Compares by reference, not equals, so two holders with no item are equal. hashCode
            // stays consistent with this because identical references give equal hashes.
            return ((NewsItemHolder) o).newsItem == this.newsItem;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.newsItem != null ? this.newsItem.hashCode() : 0;
    }

    private GGYouTubeVideoPlayerView.PlayerViewListener playerListener = new GGYouTubeVideoPlayerView.PlayerViewListener() {
        @Override
        public void onLoadStart() {

        }

        @Override
        public void onLoadEnd() {
            // A load that finishes while in fullscreen reapplies the immersive flags and the
            // fullscreen state.
            if (playerView.isFullScreen()) {
                applyFullscreen();
            }
        }


        @Override
        public void onPlayClick() {
            if (callback != null) {
                // Names this holder as the one chosen for playback, so the owner can react, for
                // example by stopping another holder.
                callback.onItemSelected(NewsItemHolder.this);
            }
        }


        @Override
        public void onUiEvent(PlayerControlListener.UiType uiType) {
            switch (uiType) {
                // Only the fullscreen UI event is forwarded, and other UI types are ignored.
                case UI_TYPE_FULLSCREEN:
                    if (callback != null) {
                        callback.onItemFullscreen(NewsItemHolder.this);
                    }
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatsReporter.getInstance().flushIntPair(1, 2);
            // Uses whatever newsItem is bound at tap time, which is null if bindNews has not yet
            // accepted an item.
            NewsVideoDetailActivity.start(context, newsItem, scenario, 1);
        }
    };

    @Override
    public Bitmap getLogo() {
        // Decodes a new Bitmap from the logo resource on each call, with no caching.
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
    }

    /**
     * Implemented by the row's owner, and onItemSelected may receive null from onRecycle.
     */
    public interface NewsItemCallback {
        void onItemSelected(NewsItemHolder holder);
        void onItemFullscreen(NewsItemHolder holder);
    }

}
