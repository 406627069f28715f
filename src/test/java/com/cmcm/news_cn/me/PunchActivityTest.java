/*
 * Starts the local server and the check-in screen, reads the week's calendar labels, then signs in
 * for today and checks that the button ends disabled with the already-signed text shown.
 */
package com.cmcm.news_cn.me;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cmcm.news_cn.R;
import com.cmcm.news_cn.Screen;
import com.cmcm.news_cn.stub.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The check-in page: the week's calendar that the task server keeps for the account, and signing in
 * for today's coins (SignInCheckTask, SignInAddTask), after which today is marked and the button is off.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchActivityTest {

    @Test
    public void showsTheWeeksCalendarAndSignsInForToday() throws Exception {
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        Screen screen = Screen.start(PunchActivity.class);
        List<String> shown = screen.texts();
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.task_item_sign_in_today)));
        // The sign_in_day string formatted with 2 must be among the shown texts, so the calendar
        // has labelled at least its second day.
        assertTrue(shown.contains(app.getString(R.string.sign_in_day, 2)));

        // Tapping only while enabled lets a rerun in the same process pass when the server already
        // holds today's sign-in; both paths must end with the button off.
        if (screen.find("tv_sign_in").isEnabled()) {
            screen.tap("tv_sign_in");
        }

        assertFalse(screen.find("tv_sign_in").isEnabled());
        assertTrue(screen.texts().toString(), screen.texts().contains(app.getString(R.string.task_item_sign_in_sign_already)));
    }
}
