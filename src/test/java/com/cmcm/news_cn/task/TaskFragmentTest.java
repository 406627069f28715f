/*
 * Drives the task tab through Screen from a launched main activity, and drives the task requests
 * directly. until settles the screen up to 100 times until a text shows. tapTask finds a row by
 * its title with a depth-first search, climbs to its TaskItemLayout and clicks the first visible
 * of three action views, then returns the activity started. network, until and tapTask are also
 * used by TaskTabTest. Dialogs left open are dismissed after each test, and a changed session
 * value is restored in a finally.
 */
package com.cmcm.news_cn.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.cmcm.cmnews.commonlibrary.internal.account.UserSession;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.TaskStatus;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.AddTaskRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.ReportTask;
import com.cmcm.news_cn.MainActivity;
import com.cmcm.news_cn.R;
import com.cmcm.news_cn.Screen;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.stimulate.RewardPagesTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Callable;

/**
 * The task tab's rewards against the task stand-in (TaskTabTest has the list, the retry view, the
 * wheel, gift and knife rows, the news row and the sign-in): the sign-in's double-coin offer and the
 * read-news red packet claimed for its coins.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    /** The user closes what is left open (the coin dialog's manager shows one at a time, across screens). */
    @After
    public void tearDown() {
        // Dismisses every dialog the shadow recorded as shown; dismissing one already closed has
        // no effect.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    /** The device's connection: Wi-Fi, or none (what the task requests check before sending). */
    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // null clears the active network so a connectivity check finds no connection; true sets
        // connected Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static Screen openTaskTab() throws Exception {
        // Waits for the wheel row's title, which comes from the server's task list.
        return until(Screen.launch().tap("task_rb"), "Lucky wheel");
    }

    /** Lets the app run until this text shows (the tab's three requests answer on their own threads). */
    static Screen until(Screen screen, String text) throws Exception {
        // At most 100 settles; the screen is returned even if the text never shows, leaving the
        // caller's assertion to fail.
        for (int i = 0; i < 100 && !screen.texts().contains(text); i++) {
            screen.settle();
        }
        return screen;
    }

    /** Taps the shown button of the task row titled so, and gives the screen that it started, if any. */
    static Intent tapTask(Screen screen, String title) throws Exception {
        View row = screen.activity().getWindow().getDecorView();
        // The search starts at the window's decor view, so the row is found anywhere on screen; a
        // missing title makes find return null and rowOf throw.
        row = rowOf(find(row, title));
        // A row shows one of these three action views; they are tried in this order and only the
        // first visible one is clicked.
        for (int id : new int[]{R.id.click_action, R.id.click_action_without_limit, R.id.rela_time_count}) {
            View button = row.findViewById(id);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                button.performClick();
                break;
            }
        }
        // Idling runs work posted by the click before the started intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Intents started from the application context are recorded on the application's shadow,
        // the others on the activity's; the application's wins, and null means nothing was
        // started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started != null ? started : shadowOf(screen.activity()).getNextStartedActivity();
    }

    private static View rowOf(View view) {
        ViewParent parent = view.getParent();
        // Climbs until a TaskItemLayout; a view outside any task row ends in a
        // NullPointerException at the top of the hierarchy.
        while (!(parent instanceof TaskItemLayout)) {
            parent = parent.getParent();
        }
        return (View) parent;
    }

    private static View find(View view, String text) {
        // contentEquals compares the shown CharSequence with the title without converting it to a
        // String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first in child order, so the first match in layout order is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void signsInForTodayAndOffersTheDoubleCoinVideo() throws Exception {
        Screen screen = openTaskTab();
        screen.tap("tv_sign_in").settle();
        // Advances the main looper's clock by one second so work delayed after sign-in runs before
        // the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        List<String> shown = screen.settle().texts();
        // The signed-in state, the one-day streak, the 10-coin award and the double-coin offer
        // must all show together.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "已签到", "已连续签到1天", "You got 10 coins", "Double the coins")));
    }

    @Test
    public void aReadNewsRedPacketIsClaimedForItsCoins() throws Exception {
        // Three read-news reports, each waited for before the next, build up the red packet before
        // the tab opens.
        for (int i = 0; i < 3; i++) {
            final CountDownLatch latch = new CountDownLatch(1);
            AddTaskRequest read = new AddTaskRequest();
            read.setCallback(new BaseTaskRequest.ResultCallback<TaskStatus>() {
                @Override
                public void onSuccess(TaskStatus data) {
                    // Success and error both release the latch, so the wait never hangs on a
                    // failed report; the later assertions tell whether the reports counted.
                    latch.countDown();
                }

                @Override
                public void onError(int code, String msg) {
                    latch.countDown();
                }
            });
            // Each round uses its own id, news0 to news2, with the same two numeric values.
            read.request(app, "news" + i, 2, 1);
            // the answer comes on the main thread
            RewardPagesTest.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return latch.getCount() == 0;
                }
            });
        }
        Screen screen = openTaskTab();
        // The first label must show before the tap, and the second after the claim.
        assertTrue(screen.texts().toString(), screen.texts().contains("未领取"));
        tapTask(screen, app.getString(R.string.task_tab_item_news_title));
        screen.settle();
        // The claim's toast names 30 coins.
        assertEquals("已领取30金币", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.texts().toString(), screen.texts().contains("已领取"));
    }

    @Test
    public void theVideoTaskPlaysWhenTheExchangeRateIsNotAWholeNumber() throws Exception {
        Screen screen = openTaskTab();
        // The old session value is kept because UserSession is a singleton that later tests share;
        // the finally puts it back.
        String rate = UserSession.getInstance().getSessionSecret();
        UserSession.getInstance().setSessionSecret("0.5");
        try {
            tapTask(screen, "Watch videos");
            List<String> shown = screen.settle().texts();
            // The mobile-data prompt shows the video path was reached with the value set to 0.5.
            assertTrue(shown.toString(), shown.contains("You are on mobile data: play the video anyway?"));
        } finally {
            UserSession.getInstance().setSessionSecret(rate);
        }
    }
}
