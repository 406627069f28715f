/*
 * Launches the app under Robolectric as a runnable start command. It starts the local server,
 * opens the launcher activity through Screen, and prints and draws it; then it applies each tap
 * named in the app.taps system property, printing and drawing after each one.
 */
package com.cmcm.news_cn;

import static org.junit.Assert.assertTrue;

import com.cmcm.news_cn.stub.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The app's start command (README): the stand-in server, then under Robolectric the Application from
 * the manifest and the launcher activity; prints what the screen shows and draws it to
 * target/app-start/0-start.png, then taps the views named in -Dapp.taps (id names, comma-separated,
 * "name#n" for the n-th of several) in order and prints again after each.
 * In the test suite (no taps) it checks that the launcher opens the four-tab screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void startFromLauncher() throws Exception {
        LocalServer.ensureStarted();
        File out = new File("target/app-start");
        Screen screen = Screen.launch().print("start", new File(out, "0-start.png"));
        List<String> shown = screen.texts();
        int step = 1;
        // An unset property splits into a single empty name, which the check skips; the step
        // counter numbers the PNG files from 1.
        for (String tap : System.getProperty("app.taps", "").split(",")) {
            if (!tap.trim().isEmpty()) {
                screen.tap(tap.trim()).print("tap " + tap.trim(), new File(out, step++ + "-" + tap.trim() + ".png"));
            }
        }
        // Only the texts of the first screen are checked, so the taps never change the outcome.
        assertTrue(shown.toString(), shown.contains("看点") && shown.contains("我的"));
    }
}
