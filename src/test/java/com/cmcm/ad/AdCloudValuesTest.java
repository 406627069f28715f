/*
 * Writes a cloudconfig.json into the app's files directory, reloads it with AppConfig.init, and
 * reads values through the ad SDK's CloudValueGetter. Keys present in the section return the
 * configured number in the default's type: 7 replaces 10, and 4L replaces 2L. Absent keys such as
 * interval and name return the default unchanged.
 */
package com.cmcm.ad;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cmcm.ad.api.sdk.init.CloudValueGetter;
import com.cmcm.cmnews.commonlibrary.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The ad SDK's cloud values, as the novel reader and the tab controller read them, come from the
 * cloud config; a key the config lacks gives the caller's default, typed by the default.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCloudValuesTest {

    @Test
    public void cloudValuesComeFromTheCloudConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "cloudconfig.json"))) {
            out.write("{\"cmnewscn_news_novels\": {\"show\": 1, \"ad_start\": 7, \"push_max\": 4}}".getBytes("UTF-8"));
        }
        // init comes after the write so the new file is the one read.
        AppConfig.init(app);

        CloudValueGetter values = AdSdkImpl.getInstance().getCloudValueGetter();
        assertEquals(1, values.getValue(3, "cmnewscn_news_novels", "show", 0));
        assertEquals(7, values.getValue(3, "cmnewscn_news_novels", "ad_start", 10));
        assertEquals(4L, values.getValue(3, "cmnewscn_news_novels", "push_max", 2L));
        assertEquals(3, values.getValue(3, "cmnewscn_news_novels", "interval", 3));
        assertEquals("x", values.getValue(3, "cmnewscn_news_novels", "name", "x"));
    }
}
