/*
 * Drives the on-screen controls of a VideoPlayer. It inflates a control layout into a given root
 * view, wires the buttons, seek bar and taps, and keeps a ViewAnimator on either a bare page
 * (child 0, with a thin progress bar) or a controls page (child 1). A private ButtonState picks
 * the play-button icon, which is drawn each time the page is switched. Two Runnables posted
 * through ThreadUtils share the timing: progressTask polls the player once a second to refresh the
 * bars and time labels, and hideTask goes back to the bare page 2000 ms after autoHideControls.
 * User actions and visibility changes go out to an optional PlayerControlListener.
 */
package com.cm.gags.video.player;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import cm.com.gags.video.player.R;

import com.cm.gags.common.ThreadUtils;
import com.cm.gags.common.TimeFormatUtil;

public class PlayerControlView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private VideoPlayer player;
    private Context context;
    private ViewAnimator viewFlipper;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView durationView;
    private ImageView playButton;
    private ImageView fullScreenButton;
    private ProgressBar progressBar;
    private PlayerControlListener listener;
    private View topTitleView;
    private TextView titleView;
    private View loadingView;
    /**
     * Video length in whole seconds, also used as the max of both bars; it stays 0 until the
     * player first reports a positive duration.
     */
    private int duration;

    /**
     * Names the icon to draw, not the player state: PAUSE is the icon shown while the video plays.
     */
    private ButtonState buttonState = ButtonState.BUTTON_IMAGE_PAUSE;

    /**
     * On a press, the parent is told not to intercept, so an enclosing scrolling view cannot take
     * over a horizontal drag; up or cancel gives interception back. Returning false still lets the
     * SeekBar handle the event.
     */
    private View.OnTouchListener seekBarTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                default:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return false;
        }
    };

    /**
     * Posted by autoHideControls and removed by every show, hide and auto-hide call, so at most
     * one pending hide from this class is live.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            switchPage(false);
        }
    };

    /**
     * Reposts itself through refreshProgress, so it keeps ticking once a second until onPrepared
     * or onBuffering removes it.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
        }
    };

    private GestureDetector.SimpleOnGestureListener gestureListener
            = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // On the controls page in replay state, the tap is left unhandled so the replay button
            // stays visible; on the bare page a tap brings the controls back, and on the controls
            // page it hides them.
            if (isOnEndPage() && buttonState == ButtonState.BUTTON_IMAGE_REPLAY) {
                return false;
            }
            else if (!isOnEndPage()) {
                togglePlayPause();
            }
            else {
                hideControls();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }
    };

    private static final int HIDE_DELAY_MS = 2000;

    /**
     * Any listener is set later through setListener; until then, and if it stays null, every
     * listener call is skipped.
     */
    PlayerControlView(Context context, VideoPlayer player, ViewGroup rootView) {
        this.context = context;
        this.player = player;
        bindViews(rootView);
    }

    void setListener(PlayerControlListener listener) {
        this.listener = listener;
    }

    public void setFlipperVisibility(int visible){
        viewFlipper.setVisibility(visible);
    }

    private void bindViews(ViewGroup rootView) {
        View.inflate(context, R.layout.ggplayer_control_view, rootView);
        viewFlipper = rootView.findViewById(R.id.view_flipper);

        seekBar = rootView.findViewById(R.id.player_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setOnTouchListener(seekBarTouchListener);

        currentTimeView = rootView.findViewById(R.id.tv_current_time);
        durationView = rootView.findViewById(R.id.tv_duration);

        playButton = rootView.findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);

        fullScreenButton = rootView.findViewById(R.id.btn_full_screen);
        fullScreenButton.setOnClickListener(this);
        fullScreenButton.setVisibility(View.VISIBLE);

        topTitleView = rootView.findViewById(R.id.top_title_view);
        titleView = rootView.findViewById(R.id.video_title);
        rootView.findViewById(R.id.btn_share).setOnClickListener(this);
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);

        progressBar = rootView.findViewById(R.id.player_progress_bar);
        loadingView = rootView.findViewById(R.id.loading_view);
        final GestureDetector gestureDetector = new GestureDetector(context, gestureListener);
        // Returns true so the flipper consumes every event and the detector sees whole gestures,
        // which it needs to tell single taps from double taps.
        viewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_play) {
            switch (buttonState) {
                case BUTTON_IMAGE_PAUSE:
                case BUTTON_IMAGE_PLAY:
                    if (listener != null) {
                        listener.onControlAction(PlayerControlListener.UiType.UI_TYPE_PLAY);
                    }

                    // The listener hears UI_TYPE_PLAY before playback changes. Starting sets the
                    // PAUSE icon state, then togglePlayPause runs later through ThreadUtils, reads
                    // isPlaying() again, and either auto-hides the controls or falls back to the
                    // PLAY state with the controls left up.
                    if (player.isPlaying()) {
                        player.stopPlayback();
                        setButtonState(ButtonState.BUTTON_IMAGE_PLAY);
                    } else {
                        setButtonState(ButtonState.BUTTON_IMAGE_PAUSE);
                        player.start();
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                togglePlayPause();
                            }
                        });
                    }
                    break;
                case BUTTON_IMAGE_REPLAY:
                    // Restarting is left entirely to the listener; with no listener, a replay tap
                    // does nothing.
                    if (listener != null) {
                        listener.onControlAction(PlayerControlListener.UiType.UI_TYPE_RESTART);
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                togglePlayPause();
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        } else if (v.getId() == R.id.btn_full_screen) {
            if (listener != null) {
                listener.onControlAction(PlayerControlListener.UiType.UI_TYPE_FULLSCREEN);
            }
        } else if (v.getId() == R.id.back_btn) {
            if (listener != null) {
                listener.onControlAction(PlayerControlListener.UiType.UI_TYPE_FULLSCREEN);
            }
        } else if ((v.getId() == R.id.btn_share)) {
            if (listener != null) {
                listener.onControlAction(PlayerControlListener.UiType.UI_TYPE_SHARE);
            }
        }
    }

    public void setLoadingVisible(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        showControls();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        player.seekTo(seekBar.getProgress());
        // Sets the icon directly without changing buttonState, so the next refreshButtons call
        // redraws it from buttonState.
        playButton.setImageResource(R.mipmap.new_play);
        autoHideControls();
    }

    private boolean isOnEndPage() {
        // Child 1 is the controls page that switchPage(true) shows.
        return viewFlipper.getDisplayedChild() == 1;
    }

    private void setButtonState(ButtonState buttonState) {
        this.buttonState = buttonState;
    }

    private void updateFullScreenButton() {
        // The top title bar is shown only in full screen.
        if (!player.isFullScreen()) {
            fullScreenButton.setImageResource(R.mipmap.player_half_screen);
            topTitleView.setVisibility(View.GONE);
        } else {
            fullScreenButton.setImageResource(R.mipmap.player_back_from_fullscreen);
            topTitleView.setVisibility(View.VISIBLE);
        }
    }

    private void updatePlayButton() {
        switch (buttonState) {
            case BUTTON_IMAGE_PLAY:
                playButton.setImageResource(R.mipmap.new_play);
                break;
            case BUTTON_IMAGE_PAUSE:
                playButton.setImageResource(R.mipmap.new_pause);
                break;
            case BUTTON_IMAGE_REPLAY:
                playButton.setImageResource(R.mipmap.new_replay);
                break;
            default:
                break;
        }
    }

    private void switchPage(boolean showControls) {
        // Icons are refreshed first so the page that appears matches the current buttonState. The
        // listener is told on every call, even when the page was already showing.
        refreshButtons();
        if (showControls) {
            if (viewFlipper.getDisplayedChild() != 1) {
                viewFlipper.setDisplayedChild(1);
                progressBar.setVisibility(View.GONE);
            }
            if (null != listener) {
                listener.onControlsShown();
            }
        } else {
            if (viewFlipper.getDisplayedChild() != 0) {
                viewFlipper.setDisplayedChild(0);
                progressBar.setVisibility(View.VISIBLE);
            }
            if (null != listener) {
                listener.onControlsHidden();
            }
        }
    }

    public void showControls() {
        // Cancels a pending auto-hide so the controls stay up until something hides them.
        ThreadUtils.removeCallbacks(hideTask);
        switchPage(true);
    }

    public void hideControls() {
        ThreadUtils.removeCallbacks(hideTask);
        switchPage(false);
    }

    public void autoHideControls() {
        ThreadUtils.removeCallbacks(hideTask);
        switchPage(true);
        // Restarts the timer: calling this again within 2000 ms pushes the hide back by a full
        // 2000 ms from the latest call.
        ThreadUtils.postDelayed(hideTask, HIDE_DELAY_MS);
    }

    private void showReplayState() {
        seekBar.setMax(seekBar.getMax());
        seekBar.setProgress(seekBar.getMax());
        seekBar.setSecondaryProgress(seekBar.getMax());

        progressBar.setMax(progressBar.getMax());
        progressBar.setProgress(progressBar.getMax());
        progressBar.setSecondaryProgress(progressBar.getMax());

        // The current-time label shows the full length, e.g. 125 seconds gives the same text as
        // the duration label.
        String time = TimeFormatUtil.formatDuration(duration);
        currentTimeView.setText(time);

        setButtonState(ButtonState.BUTTON_IMAGE_REPLAY);
    }

    public void onPlaybackComplete() {
        // Progress polling is stopped first so a later tick cannot overwrite the filled bars;
        // showControls then draws the replay icon and, since it posts no hide, the controls stay
        // up.
        onPrepared();
        showReplayState();
        showControls();
    }

    private void refreshButtons() {
        updatePlayButton();
        updateFullScreenButton();
    }

    public void updateFullScreen() {
        updateFullScreenButton();
    }

    public int getCurrentSeconds() {
        if (player == null) return 0;
        // Integer division truncates, e.g. 1999 ms gives 1 second.
        return player.getCurrentPosition() / 1000;
    }

    private void updateProgress() {
        ((GGPlayer) player).setMaxPlayPos(player.getCurrentPosition());
        int currentPosition = player.getCurrentPosition();
        int currentSeconds = currentPosition / 1000;
        int progress = player.getBufferPercentage();
        // This local duration shadows the field and is the one used by the range checks below.
        int duration = player.getDuration() / 1000;

        // Bars and the duration label are only reset when the length changes to a positive value,
        // not on every tick.
        if (duration != this.duration && duration > 0) {
            seekBar.setMax(duration);
            progressBar.setMax(duration);
            String time = TimeFormatUtil.formatDuration(duration);
            durationView.setText(time);

            this.duration = duration;
        }

        // Keep the buffered mark at least slightly ahead of the playback position.
        if (this.duration > 0) {
            // Example: duration 200 s at second 50 gives a floor of 50*100/200 + 5 = 30, so a
            // reported buffer of 20 becomes 30.
            if (progress < (currentSeconds * 100) / this.duration + 5) {
                progress = (currentSeconds * 100) / this.duration + 5;
            }
        }

        // Anything above 90 percent is shown as fully buffered.
        if (progress > 90)
            progress = 100;

        if (progress > 0 && progress <= 100 && duration > 0) {
            // Converts percent to seconds, e.g. 200 s at 30 percent gives a secondary mark at 60.
            int secondaryProgress = (int) ((float) duration * progress / 100);
            seekBar.setSecondaryProgress(secondaryProgress);
            progressBar.setSecondaryProgress(secondaryProgress);
        }

        // Positions outside 0 to the duration are ignored, so a zero or missing duration shows
        // only position 0.
        if (currentSeconds >= 0 && currentSeconds <= duration) {
            seekBar.setProgress(currentSeconds);
            progressBar.setProgress(currentSeconds);
            String time = TimeFormatUtil.formatDuration(currentSeconds);
            currentTimeView.setText(time);
        }


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    private void refreshProgress() {
        updateProgress();
        // A pending progressTask is not cancelled first, so each call posts one more; onPrepared
        // and onBuffering remove all pending posts.
        ThreadUtils.postDelayed(progressTask, 1000);
    }

    public void resumeProgress() {
        refreshProgress();
    }

    /**
     * Both this and onBuffering hide the loading view and stop the progress ticks; resumeProgress
     * starts them again.
     */
    public void onPrepared() {
        loadingView.setVisibility(View.GONE);
        ThreadUtils.removeCallbacks(progressTask);
    }

    public void onBuffering() {
        loadingView.setVisibility(View.GONE);
        ThreadUtils.removeCallbacks(progressTask);
    }

    public void onVideoStarted() {
        loadingView.setVisibility(View.GONE);
        // The icon is not redrawn here; it changes the next time switchPage runs.
        setButtonState(ButtonState.BUTTON_IMAGE_PAUSE);
    }

    private enum ButtonState {
        BUTTON_IMAGE_PLAY,
        BUTTON_IMAGE_PAUSE,
        BUTTON_IMAGE_REPLAY
    }

    /**
     * Does not start or pause the player: it syncs buttonState with isPlaying() and picks
     * visibility. Replay keeps the controls up, paused shows them with no timeout, and playing
     * shows them then hides them after 2000 ms.
     */
    public void togglePlayPause() {
        if (ButtonState.BUTTON_IMAGE_REPLAY == buttonState) {
            showControls();
        } else if (!player.isPlaying()) {
            setButtonState(ButtonState.BUTTON_IMAGE_PLAY);
            showControls();
        } else {
            setButtonState(ButtonState.BUTTON_IMAGE_PAUSE);
            autoHideControls();
        }
    }
}
