/*
 * Tests the first-start guides and the novel popup on MainActivity through Screen; the guides live
 * in the layout_guide_container view. The first test walks one launch through the news, task and
 * me guides and checks their stored statuses, then launches again to see that none reappear. The
 * second marks the user as past the first start and reports five chapters to the local task
 * server. It waits for all five answers before checking on which tab the popup shows. Guide and
 * popup state is kept in stored preferences, so it carries from one launch to the next within a
 * test.
 */
package com.cmcm.news_cn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.LoginHelper;
import com.cmcm.cmnews.commonlibrary.PreferenceStore;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.ReportTask;
import com.cmcm.news_cn.MainActivity;
import com.cmcm.news_cn.R;
import com.cmcm.news_cn.Screen;
import com.cmcm.news_cn.common.view.NewUserGuideView;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The new user's guides from the launcher: a first start marks the user new; the news guide covers the
 * news tab once the news area is laid out, the task tab's two-step guide (which hands on to the
 * new-user packet, NewUserPacketTest's) and the me tab's guide show once; on the next start neither
 * shows. The novel's red-packet popup follows chapters read, on the next visit to the news tab (never
 * over the novel tab itself).
 */
@RunWith(RobolectricTestRunner.class)
public class GuideOverlayTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    private static ViewGroup guides(Screen screen) {
        return screen.activity().findViewById(R.id.layout_guide_container);
    }

    private static boolean checked(Screen screen, String tab) {
        return ((RadioButton) screen.find(tab)).isChecked();
    }

    @Test
    public void firstStartShowsEachGuideUntilItIsDone() throws Exception {
        Screen screen = Screen.launch();
        // the news guide waits (polling each second) until the news area has a height
        for (int i = 0; i < 50 && guides(screen).getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(guides(screen).getChildAt(0) instanceof NewUserGuideView);

        String next = app.getString(R.string.new_user_guide_view_step1_button_text);
        String done = app.getString(R.string.new_user_guide_view_step2_button_text);
        assertTrue(screen.tap("task_rb").texts().contains(next));
        // The first tv_button tap moves the guide to step 2 and the second closes it, after which
        // the stored task status is 2.
        assertTrue(screen.tap("tv_button").texts().contains(done));
        assertFalse(screen.tap("tv_button").texts().contains(done));
        assertEquals(2, LoginHelper.getTaskStatus(app));

        screen.tap("me_rb");
        // idleFor advances the looper's clock, not real time: the me guide is shown after 1 s and
        // hidden once 3 more seconds have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, LoginHelper.getMeGuideStatus(app));
        assertEquals(View.VISIBLE, guides(screen).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, guides(screen).getVisibility());

        Screen again = Screen.launch();
        assertFalse(again.tap("task_rb").texts().contains(next));
        again.tap("me_rb");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, guides(again).getVisibility());
    }

    @Test
    public void chaptersReadBringTheNovelPopupOnTheNextNewsVisit() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "cloudconfig.json"))) {
            out.write("{\"cmnewscn_news_novels\": {\"show\": 1}}".getBytes("UTF-8"));
        }
        AppConfig.init(app);
        // a user past the first start (status 2, as after the new-user packet); the popup's time and
        // count are kept process-wide, so they start afresh
        LoginHelper.saveFirstEnter(app, false);
        PreferenceStore.setNovelPopTime(0);
        PreferenceStore.setNovelPopCounts(-1);
        Screen screen = Screen.launch();

        // five new chapters, as the reader reports them, earn a packet
        final CountDownLatch read = new CountDownLatch(5);
        BaseTaskRequest.ResultCallback<JsonObject> counted = new BaseTaskRequest.ResultCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject info) {
                read.countDown();
            }

            @Override
            public void onError(int code, String message) {
            }
        };
        // The name is unique to this run, so the task server has not counted these five chapter
        // numbers from an earlier test.
        String book = "guide" + System.nanoTime();
        for (int i = 1; i <= 5; i++) {
            new ReportTask().reportNovel(app, book, String.valueOf(i), counted);
        }
        // Up to 100 rounds, each running the main looper and then waiting 50 ms on the latch,
        // about 5 s in all. A report that fails never counts down, so the assertion below then
        // fails.
        for (int i = 0; i < 100 && read.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            read.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, read.getCount());

        // The title is read before the taps so that the checks compare against the text the popup
        // shows.
        String title = AppConfig.getInstance().getNovelPopTitle();
        screen.tap("novel_rb");
        // On the novel tab the popup stays hidden, although the presenter already holds the
        // packet.
        assertFalse(screen.texts().contains(title));
        assertTrue(((MainActivity) screen.activity()).getPresenter().hasRedPacket);

        assertTrue(screen.tap("news_rb").texts().contains(title));
        // Receiving the packet switches to the task tab and leaves the stored pop count at 2.
        screen.tap("but_novel_receive");
        assertTrue(checked(screen, "task_rb"));
        assertEquals(2, PreferenceStore.getNovelPopCounts());
        // not again within the interval
        assertFalse(screen.tap("news_rb").texts().contains(title));
    }
}
