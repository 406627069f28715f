/*
 * Preloads the turntable interstitial's ad position, opens UIInterstitialActivity through its
 * static launcher, and checks that the ad title is drawn and that the activity finishes on its own
 * timer. Under Robolectric the launcher only records a start intent, so the test builds the
 * activity from that intent by hand. The timed close is driven by advancing the main looper's
 * clock, not by real time.
 */
package com.cmcm.stimulate.turntable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.api.sdk.request.PreloadCallback;
import com.cmcm.ad.api.sdk.request.PreloadError;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.cmcm.stimulate.turntable.activity.UIInterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The turntable's interstitial: with its position's ads preloaded, showInterstitialActivity opens
 * the page with an ad's view in it and the page closes by itself after the delay asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    @Test
    public void interstitialShowsAnAdViewAndClosesByItself() throws Exception {
        LocalServer.ensureStarted();
        // Slot 0 marks success and slot 1 marks failure, so the wait loop ends on either outcome
        // and only success passes the assert.
        final boolean[] preloaded = {false, false};
        ServiceLocator.getAdSdk().startPreload("3527103", new PreloadCallback() {
            @Override
            public void onAdPreloadSuccess() {
                preloaded[0] = true;
            }

            @Override
            public void onAdPreloadFail(PreloadError error) {
                preloaded[1] = true;
            }
        });
        // Up to 200 rounds of 20 ms, about 4 seconds; the preload callbacks only run when the main
        // looper is drained.
        for (int i = 0; i < 200 && !preloaded[0] && !preloaded[1]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(preloaded[0]);

        // The 3000 passed here is the close delay that the looper advance at the end steps past.
        UIInterstitialActivity.showInterstitialActivity(InterstitialAdUtil.KEY_FROM_TURNTABLE, true, 3000, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UIInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the ad view is already in the layout before
        // the search below.
        UIInterstitialActivity activity = Robolectric.buildActivity(UIInterstitialActivity.class, intent).setup().get();

        ViewGroup root = activity.findViewById(com.cmcm.ad.stimulate.R.id.interstitial_root_view);
        boolean adShown = false;
        // Treats as the ad any LinearLayout child of the root whose first child is a TextView with
        // text; if several match, the last one decides.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof LinearLayout) {
                TextView title = (TextView) ((LinearLayout) root.getChildAt(i)).getChildAt(0);
                adShown = title.getText().length() > 0;
            }
        }
        assertTrue(adShown);
        assertFalse(activity.isFinishing());

        // Advancing the clock 100 ms past the 3000 ms delay runs the posted close without sleeping
        // in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(activity.isFinishing());
    }
}
