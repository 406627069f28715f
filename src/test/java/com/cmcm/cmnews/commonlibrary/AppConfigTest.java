/*
 * Checks the library state after the test application starts, and how AppConfig reads a cloud
 * config file. The first test reads the package name, channel and flags set up at start. The
 * second writes cloudconfig.json into the files directory and calls AppConfig.init again so that
 * the file is read.
 */
package com.cmcm.cmnews.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void appStartInitialisesTheLibrary() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getPackageName(), AppInfoHelper.getPackageName());
        // The channel comes from DeviceInfo, set up at app start; 100001 is what the test app
        // yields.
        assertEquals("100001", com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo.getChannel());
        // The shipped cfg asset sets no OEM bit, so every feature is on.
        assertTrue(FeatureFlags.getInstance().isNewsEnabled());
        assertTrue(FeatureFlags.getInstance().isNovelEnabled());
        assertTrue(PreferenceStore.isNewOpen());
        assertTrue(AppConfig.getInstance().isYellowTipsOn());
        assertTrue(AppInitializer.isHelperReady());
    }

    @Test
    public void cloudConfigServesTheFileThatARunPutsInPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // try-with-resources closes the file before init reads it. Its JSON turns yellow tips off
        // with limit 3 and sets no disappear time.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "cloudconfig.json"))) {
            out.write("{\"yellow_tips\": {\"switch\": 0, \"limit\": 3}}".getBytes("UTF-8"));
        }
        // init is called again after the write, so the values come from this file rather than what
        // was read at start.
        AppConfig.init(app);

        assertFalse(AppConfig.getInstance().isYellowTipsOn());
        assertEquals(3, AppConfig.getInstance().getYellowTipsLimit());
        // A key the file lacks keeps the caller's default.
        assertEquals(5, AppConfig.getInstance().getYellowTipsDisappearTime());
    }
}
