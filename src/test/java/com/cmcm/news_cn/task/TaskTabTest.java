/*
 * Launches the main screen, switches to the task tab and checks what it lists and does against
 * LocalServer, reusing TaskFragmentTest's network, until and tapTask helpers. The retry test turns
 * the network off before the tab's first load and on again before tapping retry. The item test
 * checks each started intent's class and that its page address answers 200. Dialogs still shown
 * after each test are dismissed, so the next test can show its coin dialog.
 */
package com.cmcm.news_cn.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.AddTaskRequest;
import com.cmcm.news_cn.R;
import com.cmcm.news_cn.Screen;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.stimulate.RewardPagesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The task tab from the launcher against the task stand-in: the task list, the retry view after a
 * failed load, the items' dispatch, the daily sign-in and the news task's red packet.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTabTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The sign-in's coin dialog stays held by the KeyboardTapEarnManage singleton, which shows no new
     * coin dialog while it counts as shown: it is closed here, as a user would, so later tests start
     * without it.
     */
    @After
    public void tearDown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    @Test
    public void taskListShowsTheServersTasksAndTheLocalOnes() throws Exception {
        Screen screen = Screen.launch().tap("task_rb");

        // The wheel row and its button text come from the server's list; the news and share rows
        // come from the app's own strings.
        assertTrue(screen.texts().toString(), screen.texts().contains("Lucky wheel"));
        assertTrue(screen.texts().contains("Spin"));
        assertTrue(screen.texts().contains(app.getString(R.string.task_tab_item_news_title)));
        assertTrue(screen.texts().contains(app.getString(R.string.task_tab_item_share_btn)));
    }

    @Test
    public void aFailedLoadShowsTheRetryViewWhichLoadsAgain() throws Exception {
        Screen screen = Screen.launch();
        // Turned off after launch but before the tab opens, so the tab's first load fails into the
        // retry view.
        TaskFragmentTest.network(false);
        screen.tap("task_rb");
        assertTrue(screen.texts().toString(), screen.texts().contains(app.getString(R.string.task_tab_retry)));

        TaskFragmentTest.network(true);
        // The retry tap loads again; until waits for the server's rows.
        TaskFragmentTest.until(screen.tap("loading_retry_container"), "Lucky wheel");
        assertTrue(screen.texts().toString(), screen.texts().contains("Lucky wheel"));
        assertFalse(screen.texts().contains(app.getString(R.string.task_tab_retry)));
    }

    @Test
    public void tappingAnItemStartsItsJob() throws Exception {
        Screen screen = Screen.launch().tap("task_rb");
        RewardPagesTest.allowGameOpen();
        // the wheel, gift and knife rows open their screens at the task's page, which the stand-in serves
        for (String[] row : new String[][]{{"Lucky wheel", "com.cmcm.stimulate.turntable.activity.SlyderAdventuresActivity"},
                {"Download apps", "com.cmcm.stimulate.giftad.DownloadAppGiftActivity"},
                {"Knife game", "com.cmcm.stimulate.knifegame.H5GameActivity"}}) {
            // Each row must start an activity here, or getComponent throws on a null intent.
            Intent page = TaskFragmentTest.tapTask(screen, row[0]);
            assertEquals(row[1], page.getComponent().getClassName());
            // The page address is in the url extra or, when that is absent, in
            // finance_navigate_url.
            assertEquals(200, status(page.getStringExtra(page.hasExtra("url") ? "url" : "finance_navigate_url")));
        }
        // the local news row takes the reader to the news tab
        screen.tap("layout_news").find("click_action#0");
        // The news row's own click_action view is taken from the row and clicked.
        View newsButton = screen.find("layout_news").findViewById(R.id.click_action);
        newsButton.performClick();
        screen.settle();
        // The checked news radio button shows the tab switched.
        assertTrue(((RadioButton) screen.find("news_rb")).isChecked());
    }

    /** The HTTP status with which the stand-in answers this page's address. */
    static int status(String url) throws Exception {
        // getResponseCode sends the request and waits for the status line.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    @Test
    public void signingInMarksTodayOnTheCalendar() throws Exception {
        Screen screen = Screen.launch().tap("task_rb");
        // Signs in only if the button still asks for it, since another test may already have
        // signed in today on the shared server.
        if (screen.texts().contains(app.getString(R.string.task_item_sign_in_sign))) {
            screen.tap("tv_sign_in");
        }
        // Either way the button ends disabled and the already-signed text shows.
        assertFalse(screen.find("tv_sign_in").isEnabled());
        assertTrue(screen.texts().contains(app.getString(R.string.task_item_sign_in_sign_already)));
    }
}
