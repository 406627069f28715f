/*
 * Resets the download engine's static state by reflection between Robolectric tests. restart nulls
 * the listed singletons, empties or nulls the dispatcher's static fields, replaces FileProvider's
 * path cache and then starts the ad SDK again on the current application. finish empties the
 * background handler's queue after a test. restart must run before a test touches the engine, and
 * finish after it.
 */
package com.cmcm.download;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.download.util.BackgroundHandlerThread;
import com.cmcm.news.business.adapter.AdComponentFactory;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

/**
 * Robolectric gives each test a new Application but keeps static state: this drops the download
 * part's singletons (and the ad SDK that starts it) and starts them again on the test's app.
 */
public final class DownloadTestApp {

    private DownloadTestApp() {
    }

    public static void restart() throws Exception {
        // Each listed class must declare a static field named instance; otherwise getDeclaredField
        // throws and the reset stops at that class.
        for (String name : new String[]{"com.cmcm.ad.AdSdkImpl", "com.cmcm.ad.downloader.CmsDownloadHelper",
                "com.cmcm.ad.downloader.DownloadMonitor", "com.cmcm.ad.downloader.DownloadManager2",
                "com.cmcm.ad.downloader.DownloadPrefs", "com.cmcm.download.DownloadManager2"}) {
            set(Class.forName(name), "instance", null);
        }
        Class<?> dispatcher = Class.forName("com.cmcm.download.framework.DownloadDispatcher");
        for (Field field : dispatcher.getDeclaredFields()) {
            field.setAccessible(true);
            Object value = field.get(null);
            // Collections and maps are emptied in place, so any other holder of the same object
            // sees them empty; every other static field is set to null.
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else {
                field.set(null, null);
            }
        }
        // FileProvider keeps each authority's folders, those of the first test's app
        set(Class.forName("android.support.v4.content.FileProvider"), "sCache", new java.util.HashMap<>());
        // This runs after all the resets so that the SDK starts on the current test's application.
        AdSdkImpl.getInstance().init(new AdComponentFactory());
    }

    /**
     * Drops what the engine still has scheduled (its check of stored tasks 25 s after start), so it
     * does not report into a later test.
     */
    public static void finish() {
        // A null token removes every callback and message on that handler, not only the engine's.
        BackgroundHandlerThread.getHandler().removeCallbacksAndMessages(null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
