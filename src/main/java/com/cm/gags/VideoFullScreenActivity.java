/*
 * Full-screen player for a NewsItem, launched through start() with the item as a serializable
 * extra and shown in a GGYouTubeVideoPlayerView. onCreate inflates the layout, applies immersive
 * flags, and starts playback when the item has a content ID. The player listener re-applies the
 * full-screen state after loading ends and closes the activity on the full-screen toggle. finish()
 * resets the player and broadcasts the same exit action string that VideoDetailActivity uses.
 */
package com.cm.gags;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.cm.gags.video.player.PlayerControlListener;
import com.cm.gags.view.GGYouTubeVideoPlayerView;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.R;

public class VideoFullScreenActivity extends Activity implements GGYouTubeVideoPlayerView.PlayerViewListener{
    private static final String videoInfoExtra = "video_info";
    public static String exitFullscreenAction = "VideoDetailActivity.exit_fullscreen";

    private FrameLayout radioLayout;
    private GGYouTubeVideoPlayerView playerView;
    private NewsItem videoInfo;
    private boolean pendingResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        Intent intent = getIntent();
        setContentView(R.layout.activity_video_full_screen);
        initViews();
        // Must follow initViews because it touches radioLayout and playerView.
        applyFullScreenUi();

        NewsItem videoInfo = (NewsItem) intent.getSerializableExtra(videoInfoExtra);
        if (videoInfo != null && videoInfo.getContentId() != null) {
            playVideo(videoInfo);
        }
    }

    private void initViews(){
        playerView = findViewById(R.id.player_view);
        radioLayout = findViewById(R.id.radio_flayout);

        playerView.setPlayerViewEventListener(this);
    }

    private void playVideo(NewsItem newInfo) {
        if(this.isDestroyed()) {
            return;
        }
        // Reference comparison: re-sending the item that is already loaded leaves playback alone.
        if (newInfo != null && newInfo != videoInfo) {
            videoInfo = newInfo;

            playerView.setVideoInfo(newInfo);
            playerView.playWithNetworkCheck(true);
            playerView.setIsFullScreen(true);
        }
    }

    @Override
    public void onLoadEnd() {
        // The end of loading re-applies the immersive flags and the full-screen state.
        applyFullScreenUi();
    }

    private void applyFullScreenUi() {
        radioLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); //Hide navigation bar

        playerView.setIsFullScreen(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
    }


    public void pausePlayback() {
        if(playerView != null) {
            // When the player reports it can resume, it is reset; otherwise its playing state is
            // OR-ed into pendingResume before pausing, so a true value is never cleared here.
            if(playerView.canResume()) {
                playerView.resetPlayer();
            } else {
                pendingResume |= playerView.isPlaying();
                playerView.pausePlayback();
            }
        }
    }

    @Override
    public void onUiEvent(PlayerControlListener.UiType event) {
        switch (event) {
            case UI_TYPE_FULLSCREEN:
                // Leaving full screen closes this activity, and finish() then notifies the list.
                finish();
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void finish() {
        // Every close that goes through finish(), including the full-screen toggle, resets the
        // player and sends the exit broadcast.
        setVisible(false);
        playerView.setIsFullScreen(false);
        playerView.resetPlayer(false);
        sendBroadcast(new Intent(exitFullscreenAction));
        super.finish();
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onPlayClick() {
    }

    /**
     * There is no null check: a null item starts the activity with no video, and onCreate then
     * skips playback.
     */
    public static void start(Context context, NewsItem videoInfo) {
        Intent intent = new Intent(context, VideoFullScreenActivity.class);
        intent.putExtra(videoInfoExtra, videoInfo);
        context.startActivity(intent);
    }
}
