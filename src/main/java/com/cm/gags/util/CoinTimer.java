package com.cm.gags.util;

import android.os.Handler;

import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.PreferenceStore;
import com.cmcm.onews.model.NewsItem;

/**
 * While not paused, each one-second tick adds stepCoins to the play-time counter in
 * PreferenceStore. There are at most as many ticks as the video has seconds.
 */
public class CoinTimer {

    public static final int MAX_PROGRESS = 360;

    public static int stepCoins = 2;

    public interface CoinListener {
        void onCoinsChanged(int coins);
    }

    private Handler handler;
    private boolean paused = false;
    private int earnedCount;     // 已获取的金币次数
    private int maxCoins;        // 最多可获取的次数
    private NewsItem model;
    private CoinListener listener;

    public CoinTimer(NewsItem model) {
        handler = new Handler();
        earnedCount = 0;
        this.model = model;
        // one tick a second while the video plays: as many as its duration has seconds
        maxCoins = (int) this.model.getDuration();
        // stepCoins is static, so every new timer overwrites it for all timers. Integer division
        // applies: a progress of 180 gives 2; a progress of 0 or less keeps the last step.
        int progress = AppConfig.getInstance().getRedPacketProgress();
        if (progress > 0) {
            stepCoins = MAX_PROGRESS / progress;
        }
    }

    private synchronized void scheduleNext() {
        if (handler != null && tickTask != null) {
            handler.postDelayed(tickTask, 1000);
        }
    }

    private synchronized void tick() {
        if (model == null) {
            return;
        }

        if (maxCoins <= 0) {
            return;
        }

        // earnedCount counts ticks, not coins. Once the limit is reached the value stops growing,
        // but the task keeps rescheduling every second.
        if (earnedCount >= maxCoins) {
            return;
        }

        // The total lives in PreferenceStore rather than in this object, so it carries over
        // between timers until reset().
        int current = PreferenceStore.getVideoPlayTime() + stepCoins;
        PreferenceStore.setVideoPlayTime(current);
        earnedCount++;

        if (listener != null) {
            listener.onCoinsChanged(current);
        }
    }

    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // A paused tick also skips rescheduling, so the chain ends until resume() posts again.
            if (paused) {
                return;
            }
            tick();
            scheduleNext();
        }
    };

    public void pause() {
        paused = true;
    }

    /**
     * Ticking starts only here; the constructor schedules nothing.
     */
    public void resume() {
        paused = false;
        if (handler != null) {
            handler.removeCallbacks(tickTask);
        }
        scheduleNext();
    }

    public int getCurrentCoins() {
        return PreferenceStore.getVideoPlayTime();
    }

    public void reset() {
        PreferenceStore.setVideoPlayTime(0);
    }

    public void setListener(CoinListener listener) {
        this.listener = listener;
    }

}
