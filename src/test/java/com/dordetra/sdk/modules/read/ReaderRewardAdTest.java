/*
 * Takes the reader through a reward-video chapter end: the test writes an ad-rules file,
 * initialises config, opens b1001 at its second chapter and taps to that chapter's last page. A
 * further tap leaves the page unchanged while the shown-ad count reaches one and the video starts.
 * Later taps reach the third chapter, and the host's read tracker records chapter 2. The daily
 * count is checked again at the end to stay at one.
 */
package com.dordetra.sdk.modules.read;

import static com.dordetra.sdk.NovelTestSupport.idle;
import static com.dordetra.sdk.NovelTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.internal.sp.AppPreferences;
import com.cmcm.news.business.novelsdk.NovelReadTracker;
import com.dordetra.sdk.NovelTestSupport;
import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.modules.read.activity.ReaderActivity;
import com.dordetra.sdk.modules.read.k.ReadingState;
import com.dordetra.sdk.modules.read.worker.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Reward ads in the reader, through the provider the app hands the SDK at start-up
 * (RewardVideoSdkProvider, NovelEventRelay): where the cloud's ad rules allow it, the chapter end
 * waits for a reward video played through the ad SDK; after it the page turns and the finished
 * chapter reaches the host's read tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderRewardAdTest {

    private static void tapRight(TextView page) {
        long now = SystemClock.uptimeMillis();
        // The same tap as elsewhere: down and up at 90% of the width with one timestamp, then
        // idle().
        float x = page.getWidth() * 0.9f;
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        idle();
    }

    /**
     * Taps on until the condition holds: a tap while the next chapter still loads turns nothing.
     */
    private static void turnUntil(TextView page, Callable<Boolean> condition) throws Exception {
        // Each poll taps only while the condition is false, then checks again, so a condition
        // already met costs no tap and a tap that turned nothing is retried.
        waitFor(() -> {
            if (!condition.call()) {
                tapRight(page);
            }
            return condition.call();
        });
    }

    private static boolean onLastPage() {
        // The last page is child index childTotal - 1 within the current group; with 2 pages that
        // is index 1.
        return ReadingState.INSTANCE.getPosition().getIndexNumber() == ReadingState.INSTANCE.getPosition().getChildTotal() - 1;
    }

    @Test
    public void theChapterEndWaitsForARewardVideoOnceTheRulesAllowIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the cloud's novel ad rules: ads on, from the first chapter, no chapters apart, one a day
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "cloudconfig.json"))) {
            // The rules file is written before AppConfig.init and NovelTestSupport.start run
            // below.
            out.write(("{\"cmnewscn_news_novels\": {\"ad_show\": 1, \"ad_start\": 1, \"interval\": 0,"
                    + " \"max_ad\": 0, \"time_protect\": 0}}").getBytes("UTF-8"));
        }
        AppConfig.init(app);
        NovelTestSupport.start();
        // a reading session an earlier reader left open ends, as leaving the reader ends it
        AdManager.INSTANCE.stopReport();
        // A device id and a connected network are set before the reader opens.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "c0ffee");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // newInstance builds a connected TYPE_WIFI info marked available, and the connectivity
        // shadow returns it as the active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Book book = new Book();
        book.id = "b1001";
        Intent intent = new Intent(app, ReaderActivity.class);
        intent.putExtra("book", book);
        // Sequence 1 is the second chapter, so the chapter end reached below is chapter 2's.
        intent.putExtra("sequence", 1);
        intent.putExtra("offset", 0);
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        TextView page = reader.findViewById(R.id.reader_page);
        waitFor(() -> page.getText().toString().startsWith("他握紧手中的剑"));
        // The book reaches NovelReadTracker on opening, before any page is turned.
        assertEquals("b1001", NovelReadTracker.getInstance().getReadBean().bookId);
        // the video is loaded ahead
        waitFor(() -> AdManager.INSTANCE.getRewardVideoCached());

        // chapter 2's end: the page waits while the video plays
        turnUntil(page, ReaderRewardAdTest::onLastPage);
        // Polling for the video to be cached comes first, so the chapter end below already has it.
        String last = page.getText().toString();
        tapRight(page);
        // At the last page the turning tap is held back, and the text stays the same.
        assertEquals(last, page.getText().toString());
        // The count is read from AppPreferences with a default of 0, and 1 marks today's video as
        // shown.
        waitFor(() -> (Integer) AppPreferences.getInstance().get("novel_show_ad_cnt", 0) == 1);
        waitFor(() -> AdManager.INSTANCE.getVideoAdPlaying());

        // watched: the next tap turns to chapter 3, and the host hears chapter 2 was read
        turnUntil(page, () -> ReadingState.INSTANCE.getPosition().getGroupNumber() == 2);
        // Group number 2 is the third chapter, because groups are zero-based like sequences.
        assertTrue(!last.equals(page.getText().toString()));
        // curChapter is 2 while chapterId is b1001-c2, so the tracker numbers the finished chapter
        // from 1.
        assertEquals(2, NovelReadTracker.getInstance().getReadBean().curChapter);
        assertEquals("b1001-c2", NovelReadTracker.getInstance().getReadBean().chapterId);
        // one video a day, as the rules say: the taps at the chapter end met no other
        assertEquals(1, (int) (Integer) AppPreferences.getInstance().get("novel_show_ad_cnt", 0));
    }
}
