/*
 * Launches the main screen through Screen, with cloud settings set by MainScreenTest.cloud, then
 * exercises the news tab's reward box, check-in sun and sign-in tip. setUp resets the account and
 * update-prompt state that tests share, and pauses Choreographer. With Choreographer paused, the
 * box's animation and countdown advance only through passSeconds. secondsLeft and shownWith poll
 * with settle until the asynchronous answers show.
 */
package com.cmcm.news_cn.news;

import static com.cmcm.news_cn.MainScreenTest.cloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cmcm.cmnews.commonlibrary.PreferenceStore;
import com.cmcm.cn.loginsdk.LoginActivity;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.news_cn.R;
import com.cmcm.news_cn.Screen;
import com.cmcm.news_cn.me.PunchActivity;
import com.cmcm.news_cn.stub.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The news tab's own parts beside the feed, from the launcher: the timed red-packet box (the leave-time
 * packet that the task stand-in's duration/add times, or the local reading-time countdown), its rules,
 * its claim and the doubled coins; the check-in sun; the new user's sign-in tip.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabRewardTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // process-wide state that earlier tests leave: signed out, and today's update prompt answered
        AccountStorage.getInstance(app).clearAccount();
        PreferenceStore.setCheckUpdateTime(System.currentTimeMillis());
        // the box's Lottie loops for ever: its frames come only as the test moves the clock
        ShadowChoreographer.setPaused(true);
    }

    private static TextView countdown(Screen screen) {
        return (TextView) screen.activity().findViewById(R.id.tv_reward_time);
    }

    private static int secondsLeft(Screen screen) throws Exception {
        // The countdown is empty until the server's answer arrives, so this settles up to ten
        // times while it has no text.
        for (int i = 0; i < 10 && countdown(screen).getText().length() == 0; i++) {
            screen.settle();
        }
        String[] parts = countdown(screen).getText().toString().split(":");
        // The text is mm:ss, so "09:59" gives 9 * 60 + 59 = 599 seconds.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /**
     * Moves the clock a second at a time: in one long step Robolectric may jump past a pending frame's
     * barrier straight to the end, and a countdown that re-posts itself each second would tick once.
     */
    private static void passSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** What is shown once it holds the text (the server's answers come on their own threads). */
    private static String shownWith(Screen screen, String text) throws Exception {
        for (int i = 0; i < 10 && !screen.texts().toString().contains(text); i++) {
            screen.settle();
        }
        return screen.texts().toString();
    }

    @Test
    public void leaveTimeBoxCountsTheServersTimeShowsItsRulesAndAsksAgainAtZero() throws Exception {
        cloud("{\"leavetime_reward\": {\"switch\": 1}}");
        Screen screen = Screen.launch();
        int left = secondsLeft(screen);
        // The server's remaining time is never more than its 600 s period.
        assertTrue(String.valueOf(left), left > 0 && left <= 600);
        passSeconds(1);
        // One second of clock takes exactly one second off the countdown.
        assertEquals(left - 1, secondsLeft(screen));

        // while counting, a tap shows the packet's rules: the server's 600 s and its 20 coins
        screen.tap("anim_reward");
        assertTrue(screen.texts().toString(), screen.texts().toString().contains("每10分钟打开读读乐进入首页，即可获得最高20金币时段奖励"));
        screen.tap("tv_know");

        // at zero the box asks the server again, whose own clock still counts: the countdown goes on
        passSeconds(left);
        // After the old time has run out, this settles until the new answer leaves more than one
        // second.
        for (int i = 0; i < 10 && secondsLeft(screen) <= 1; i++) {
            screen.settle();
        }
        assertEquals(View.VISIBLE, countdown(screen).getVisibility());
        // The bound allows for the server's clock having run on in real time while the test
        // waited.
        assertTrue(countdown(screen).getText().toString(), secondsLeft(screen) > left - 120);
    }

    @Test
    public void readingTimeBoxAtZeroClaimsItsCoinsAndTheVideoDoublesThem() throws Exception {
        // A time of 60 sets the reading countdown to 60 s, which the rules text shows as one
        // minute.
        cloud("{\"readtime_reward\": {\"switch\": 1, \"time\": 60}}");
        Screen screen = Screen.launch();
        screen.tap("anim_reward");
        assertTrue(screen.texts().toString(), screen.texts().toString().contains("累积看新闻1分钟，即可获取最高3000金币时段奖励"));
        screen.tap("tv_know");

        passSeconds(60);
        screen.settle();
        // At zero the countdown hides, and the box is ready to claim.
        assertEquals(View.GONE, countdown(screen).getVisibility());

        // claimed from the task stand-in (a reading-time packet is 20 coins); the countdown starts again
        screen.tap("anim_reward");
        String shown = shownWith(screen, app.getString(R.string.type_earncoin_received_text, "20"));
        assertTrue(shown, shown.contains(app.getString(R.string.type_earncoin_received_text, "20")));
        // The countdown shows again because a new one started after the claim.
        assertEquals(View.VISIBLE, countdown(screen).getVisibility());

        // the double button plays the reward video (on mobile data, after asking); its coins, from the
        // reward stand-in's video task, show in the earned dialog
        screen.tap("htx_type_earncoin_get_double").tap("btn_sure");
        shown = shownWith(screen, app.getString(R.string.type_earncoin_received_text, "50"));
        assertTrue(shown, shown.contains(app.getString(R.string.type_earncoin_received_text, "50")));
    }

    @Test
    public void sunOpensTheCheckInPage() throws Exception {
        Screen screen = Screen.launch().tap("iv_sun");
        assertTrue(screen.activity() instanceof PunchActivity);
    }

    @Test
    public void signInTipShowsWhileTheCloudGivesItADailyCountAndOpensSignIn() throws Exception {
        cloud("{\"yellow_tips\": {\"limit\": 2}}");
        // The stored limit is set to -1 before each launch, so a count left by an earlier launch
        // does not decide whether the tip shows.
        PreferenceStore.setYellowTipsLimit(-1);
        Screen screen = Screen.launch();
        assertTrue(screen.texts().contains(app.getString(R.string.new_user_tips)));
        // a tap asks for the sign-in page by its action, which the manifest gives to LoginActivity
        screen.tap("new_user_tips_tv");
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(),
                app.getPackageManager().resolveActivity(login, 0).activityInfo.name);

        // no count from the cloud: no tip
        cloud("{}");
        PreferenceStore.setYellowTipsLimit(-1);
        // news_rb is tapped to bring up the news tab, where the tip would otherwise show.
        assertFalse(Screen.launch().tap("news_rb").texts().contains(app.getString(R.string.new_user_tips)));
    }
}
