/*
 * Helpers for the novel SDK tests. start builds the update service, points Robolectric's
 * bindService at its binder, resets SDK singletons left by earlier tests, runs Initialise.init,
 * and then creates and starts the service. host attaches a fragment to a fresh activity. idle and
 * waitFor drain the main looper, where the SDK's answers land. A test that needs the SDK
 * initialised calls start before host or waitFor.
 */
package com.dordetra.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dordetra.sdk.Initialise.Initialise;
import com.dordetra.sdk.chapterdb.BookDao;
import com.dordetra.sdk.chapterdb.BookmarkDao;
import com.dordetra.sdk.modules.read.chapter.ChapterCatalogManager;
import com.dordetra.sdk.service.check.CheckBookUpdateService;
import com.dordetra.sdk.utils.BookShelfManager;
import com.cmcm.news_cn.stub.server.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Starts the novel SDK as the app does (Initialise.init) against the stand-in server, hosts the
 * SDK's fragments, and waits for its answers, which arrive on the main looper.
 */
public final class NovelTestSupport {

    /**
     * Only static helpers, so no instance is ever made.
     */
    private NovelTestSupport() {
    }

    /**
     * The update service, started and bound as the system does it for the app.
     */
    public static CheckBookUpdateService start() throws Exception {
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<CheckBookUpdateService> controller = Robolectric.buildService(CheckBookUpdateService.class);
        CheckBookUpdateService service = controller.get();
        // The binder is registered before init, so a bind made during init receives this service's
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CheckBookUpdateService.class),
                service.new CheckBookUpdateBinder());
        // The SDK's statics outlive a test in Robolectric's sandbox (the app starts it once per
        // process): the bound service and the stores opened on an earlier test's app go.
        clear(Initialise.class, "checkBookUpdateService");
        clear(BookShelfManager.class, "instance");
        clear(BookDao.class, "instance");
        // DatabaseHelper is a nested class reached by its binary name; its static helper is
        // cleared so the stores reopen on this test's app.
        clear(Class.forName(BookDao.class.getName() + "$DatabaseHelper"), "dbHelper");
        clear(BookmarkDao.class, "instance");
        clear(ChapterCatalogManager.class, "instance");
        // init runs only after every clear, so it rebuilds the cleared singletons on the current
        // application.
        Initialise.init(app, false, true);
        // The service is created and sent a start command only after init; the arguments are the
        // command's flags and start id.
        controller.create().startCommand(0, 1);
        idle();
        return service;
    }

    /**
     * Sets a static field to null through reflection; a wrong field name throws
     * NoSuchFieldException and fails the test.
     */
    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, and the idle after it runs whatever the
        // fragment posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Uses a ten-second wall-clock limit. The condition is checked before the first sleep,
        // then each round sleeps 20 ms and drains the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }
}
