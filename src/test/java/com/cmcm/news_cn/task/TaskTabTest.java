package com.cmcm.news_cn.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.RadioButton;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.AddTaskRequest;
import com.cmcm.news_cn.R;
import com.cmcm.news_cn.Screen;
import com.cmcm.news_cn.stub.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

    @Test
    public void taskListShowsTheServersTasksAndTheLocalOnes() throws Exception {
        Screen screen = Screen.launch().tap("task_rb");

        assertTrue(screen.texts().toString(), screen.texts().contains("Lucky wheel"));
        assertTrue(screen.texts().contains("Spin"));
        assertTrue(screen.texts().contains(app.getString(R.string.task_tab_item_news_title)));
        assertTrue(screen.texts().contains(app.getString(R.string.task_tab_item_share_btn)));
    }

    @Test
    public void aFailedLoadShowsTheRetryViewWhichLoadsAgain() throws Exception {
        Screen screen = Screen.launch();
        TaskFragmentTest.network(false);
        screen.tap("task_rb");
        assertTrue(screen.texts().toString(), screen.texts().contains(app.getString(R.string.task_tab_retry)));

        TaskFragmentTest.network(true);
        TaskFragmentTest.until(screen.tap("loading_retry_container"), "Lucky wheel");
        assertTrue(screen.texts().toString(), screen.texts().contains("Lucky wheel"));
        assertFalse(screen.texts().contains(app.getString(R.string.task_tab_retry)));
    }

    @Test
    public void tappingAnItemStartsItsJob() throws Exception {
        Screen screen = Screen.launch().tap("task_rb");
        // the first row is the lucky wheel: its page opens
        screen.find("click_action#0").performClick();
        assertEquals("com.cmcm.stimulate.turntable.activity.SlyderAdventuresActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the local news row takes the reader to the news tab
        screen.tap("layout_news").find("click_action#0");
        View newsButton = screen.find("layout_news").findViewById(R.id.click_action);
        newsButton.performClick();
        screen.settle();
        assertTrue(((RadioButton) screen.find("news_rb")).isChecked());
    }

    @Test
    public void signingInMarksTodayOnTheCalendar() throws Exception {
        Screen screen = Screen.launch().tap("task_rb");
        if (screen.texts().contains(app.getString(R.string.task_item_sign_in_sign))) {
            screen.tap("tv_sign_in");
        }
        assertFalse(screen.find("tv_sign_in").isEnabled());
        assertTrue(screen.texts().contains(app.getString(R.string.task_item_sign_in_sign_already)));
    }
}
