/*
 * Drives the feedback screen through its views. A send with text posts to the local server and
 * waits for the thanks toast, after which the activity is finishing. A fresh instance then shows
 * the contact that was saved. Text of only spaces is refused at once with a toast and is not sent.
 */
package com.cmcm.stimulate.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.cmcm.ad.stimulate.R;
import com.cmcm.news_cn.stub.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback screen sends its text and contact to the stand-in feedback server, thanks the user
 * and closes; the contact is offered again next time. Empty text is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void feedbackIsSentAndTheContactKept() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("The wheel stops too early");
        ((EditText) activity.findViewById(R.id.feedback_contact)).setText("qq 12345");

        activity.findViewById(R.id.feedback_send).performClick();

        String thanks = app.getString(R.string.feedback_sent);
        // The send answers on another thread, so the main looper is idled in up to 400 rounds of
        // 50 ms, about 20 seconds, until the latest toast is the thanks.
        for (int i = 0; i < 400 && !thanks.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(thanks, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // This is a new activity, not a recreate of the first, so the contact can only come from
        // what the first send saved.
        FeedBackActivity again = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertEquals("qq 12345", ((EditText) again.findViewById(R.id.feedback_contact)).getText().toString());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("   ");

        // Spaces alone count as empty. The toast is read right after the click with no idling, so
        // the refusal must happen on the click itself.
        activity.findViewById(R.id.feedback_send).performClick();

        assertEquals(app.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
