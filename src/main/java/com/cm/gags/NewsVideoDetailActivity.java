/*
 * Shows one news video inside a NewsVideoDetailView, built from the NewsItem and ONewsScenario
 * that start() packs into the launching intent. onCreate installs the view first, then reads both
 * extras, and binds the video only when both arrived. Playback is paused on back, pause, stop and
 * destroy, and onPause reports the whole seconds spent since the last onResume.
 */
package com.cm.gags;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.cm.gags.view.NewsVideoDetailView;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

public class NewsVideoDetailActivity extends Activity{
    /**
     * Set in onResume and read in onPause; it stays 0 until the first resume.
     */
    private long resumeTime = 0;
    private NewsItem news;
    private ONewsScenario scenario;
    private NewsVideoDetailView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new NewsVideoDetailView(this);
        setContentView(videoView.getView());
        loadFromIntent();
        bindViews();
    }

    private void loadFromIntent(){
        Intent intent = getIntent();
        loadNews(intent);
        loadScenario(intent);
    }

    private void bindViews(){
        // A missing or unreadable extra leaves its field null, so the view is left unbound rather
        // than given partial data.
        if (videoView!=null&&news!=null&&scenario!=null) {
            videoView.bindVideo(news, scenario);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen, so only a second press closes the activity.
        if (videoView != null&&videoView.isFullScreen()) {
            videoView.exitFullScreen();
        }else {
            super.onBackPressed();
            pauseVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();

        // Example: resumed at 40,000 ms and paused at 52,700 ms gives 12,700 ms, which the integer
        // division reports as 12.
        long duration = SystemClock.elapsedRealtime() - resumeTime;
        StatsReporter.getInstance().reportCodeLevel((int) duration / 1000, (byte) 9, (byte) 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        pauseVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pauseVideo();
    }

    private void pauseVideo(){
        if (videoView != null) {
            videoView.pauseVideo();
        }
    }

    private void loadNews(Intent data) {
        if (data == null) {
            return;
        }

        // A wrong type or a failed deserialization is caught and printed, leaving news null so
        // bindViews skips binding.
        try {
            news = (NewsItem) data.getSerializableExtra(":news");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadScenario(Intent data){
        if (data == null) {
            return;
        }

        try {
            scenario = (ONewsScenario) data.getParcelableExtra(":scenario");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context, NewsItem news, ONewsScenario scenario, int from) {
        // Any null argument makes this a silent no-op; the extra keys must match the ones read by
        // loadNews and loadScenario.
        if (context == null || news == null || scenario == null) {
            return;
        }
        Intent intent = new Intent(context, NewsVideoDetailActivity.class);
        intent.putExtra(":news", news);
        intent.putExtra(":scenario", scenario);
        intent.putExtra(":from", from);
        context.startActivity(intent);
    }
}
