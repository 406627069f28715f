/*
 * Plays one ChannelVideoInfo full screen in a GGYouTubePlayerView, launched through start() with
 * the video as a serializable extra. onCreate inflates the layout, looks up the views, applies
 * immersive full-screen flags, and then starts playback if the extra holds a video ID. The
 * activity listens to the player: a stop re-applies the full-screen flags, and the player's
 * full-screen toggle closes the activity. finish() releases the player and broadcasts
 * exitFullscreenAction, which the list adapter listens for so it can resume its inline player.
 */
package com.cm.gags;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cm.gags.common.DeviceInfo;
import com.cm.gags.video.player.PlayerControlListener;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cmcm.onews.sdk.R;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;

public class VideoDetailActivity extends Activity implements GGYouTubePlayerView.PlayerViewEventListener{
    private static final String videoInfoExtra = "video_info";
    /**
     * Same string value as VideoFullScreenActivity.exitFullscreenAction, so a receiver registered
     * for either action hears both activities close.
     */
    public static String exitFullscreenAction = "VideoDetailActivity.exit_fullscreen";

    private FrameLayout radioLayout;
    private GGYouTubePlayerView playerView;
    private ChannelVideoInfo videoInfo;
    /**
     * OR-ed in pausePlayback, so once it records that the player was playing it stays true.
     */
    private boolean pendingResume;

    public static void start(Context context, ChannelVideoInfo videoInfo) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(videoInfoExtra, videoInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        Intent intent = getIntent();
        setContentView(R.layout.activity_video_detail);
        initViews();
        // The flags touch radioLayout and playerView, so this must run after initViews.
        applyFullScreenUi();

        ChannelVideoInfo videoInfo = (ChannelVideoInfo) intent.getSerializableExtra(videoInfoExtra);
        if (videoInfo != null && videoInfo.getVideoID() != null) {
            playVideo(videoInfo);
        }
    }

    private void initViews(){
        playerView = findViewById(R.id.player_view);
        radioLayout = findViewById(R.id.radio_flayout);

        playerView.setPlayerViewEventListener(this);
    }

    private void playVideo(ChannelVideoInfo newInfo) {
        // isDestroyed exists only from API 17, hence the version check before calling it.
        if(Build.VERSION.SDK_INT > 16 && this.isDestroyed()) {
            return;
        }
        // Passing the object that is already loaded does nothing, so a repeated call never
        // restarts playback.
        if (newInfo != null && newInfo != videoInfo) {
            videoInfo = newInfo;

            playerView.setVideoInfo(newInfo);
            playerView.playWithNetworkCheck(true);
            playerView.setIsFullScreen(true);
        }
    }

    @Override
    public void onPlayerStop() {
        // Re-applies the immersive flags and the player's full-screen state each time the player
        // stops.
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

        // The sticky immersive flag takes effect only from API 19, so older versions also get the
        // window-level FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT <= 18) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyDeviceWorkaround();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
    }

    public void applyDeviceWorkaround() {
        if(DeviceInfo.getDeviceModel().equals("ZTE U817")){
            return;
        }
    }

    public void pausePlayback() {
        if(playerView != null) {
            // A ready player is stopped and shown with its cover; otherwise its current playing
            // state is remembered before pausing.
            if(playerView.isReady()) {
                playerView.stopPlayerAndShowCover();
            } else {
                pendingResume |= playerView.isPlaying();
                playerView.pause();
            }
        }
    }

    @Override
    public void onPlayClick() {
        if(videoInfo == null) {
            return;
        }
    }

    @Override
    public void onUiEvent(PlayerControlListener.UiType event) {
        switch (event) {
            // In this activity the full-screen toggle means leaving full screen, so it closes the
            // activity.
            case UI_TYPE_FULLSCREEN:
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
        // releasePlayer runs before the exit broadcast is sent, so the adapter's receiver resumes
        // the inline player only after this player has been released.
        setVisible(false);
        playerView.setIsFullScreen(false);
        playerView.releasePlayer(false);
        sendBroadcast(new Intent(exitFullscreenAction));
        super.finish();
    }

    @Override
    public void onPlayerStart() {
    }

}
