/*
 * Opens the news red-packet coin dialog through KeyboardTapEarnManage and checks its text, first
 * for a packet that is paid and then for one refused after the daily limit. setUp starts
 * LocalServer, signs in and waits for the result position's ad to preload, so the dialog has its
 * ad ready. Every show is followed by idleUntil, which polls ShadowDialog's latest dialog because
 * the packet requests answer on the main looper.
 */
package com.cmcm.stimulate.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.api.sdk.request.PreloadCallback;
import com.cmcm.ad.api.sdk.request.PreloadError;
import com.cmcm.ad.stimulate.R;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.stimulate.RewardPagesTest;
import com.cmcm.stimulate.turntable.Utils.StimulatePosId;
import com.telbenex.keyboard.commonutils.preferences.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The news red packet's coin dialog: KeyboardTapEarnManage.showDoubleEarnDialog creates and opens the
 * packet at the stand-in reward server and shows its coins and the new total in TypeEarnCoinDialog, with
 * the ad of the news result position; once today's packets of the kind are claimed, the dialog tells the
 * coins could not be added.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinDialogTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        RewardPagesTest.signIn(app);
        // Only success is recorded. A failed preload leaves the flag false, and setUp then fails
        // on the timeout.
        final boolean[] preloaded = {false};
        ServiceLocator.getAdSdk().startPreload(StimulatePosId.POSID_NEWS_COIN_RESULT, new PreloadCallback() {
            @Override
            public void onAdPreloadSuccess() {
                preloaded[0] = true;
            }

            @Override
            public void onAdPreloadFail(PreloadError error) {
            }
        });
        idleUntil(() -> preloaded[0]);
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // Up to 400 rounds, each advancing the looper clock 50 ms and sleeping 20 ms, so both
        // posted and delayed tasks get to run.
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a timeout fails with "no answer"
        // and is never a silent pass.
        assertTrue("no answer", done.call());
    }

    /**
     * Returns the text view that holds the coins message, looked up in the dialog's own layout.
     */
    private static TextView coinsText(Dialog dialog) {
        return (TextView) dialog.findViewById(R.id.type_earncoin_text);
    }

    @Test
    public void newsRedPacketShowsItsCoinsThenTheRefusalOnceClaimed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is a singleton, so the start and end times set here stay in place for every
        // show in this test.
        KeyboardTapEarnManage manage = KeyboardTapEarnManage.getInstance();
        long now = System.currentTimeMillis();
        manage.setStartTime(now - 60000);
        manage.setEndTime(now);

        manage.showDoubleEarnDialog(activity, BusinessType.BUSINESS_TYPE_CREATE_NEWS_DOUBLE_RED, 0, true, null);
        // The wait covers three things: a TypeEarnCoinDialog being the latest dialog, it showing,
        // and its text being filled.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TypeEarnCoinDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && coinsText(ShadowDialog.getLatestDialog()).getText().length() > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fills the received-text placeholder with 30, the packet's coins on the local server.
        assertEquals(app.getString(R.string.type_earncoin_received_text).replace("%s", "30"),
                coinsText(dialog).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.type_earncoin_coin).getVisibility());
        // The stored total can include packets from earlier runs on the same preferences, so only
        // a lower bound of 30 is checked.
        int total = AppPreferences.getInstance().getSignCoin(KeyboardTapEarnManage.TOTAL_EARN_COUNTS);
        assertTrue(String.valueOf(total), total >= 30);
        dialog.dismiss();

        // the kind allows 10 a day: claim the rest; the next one is refused and the dialog says so
        for (int i = 0; i < 10; i++) {
            // Each dialog is dismissed before the next show, so getLatestDialog always refers to
            // the newest one.
            manage.showDoubleEarnDialog(activity, BusinessType.BUSINESS_TYPE_CREATE_NEWS_DOUBLE_RED, 0, true, null);
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TypeEarnCoinDialog
                    && ShadowDialog.getLatestDialog().isShowing()
                    && coinsText(ShadowDialog.getLatestDialog()).getText().length() > 0);
            ShadowDialog.getLatestDialog().dismiss();
        }
        // The last dialog, though dismissed, is still returned by getLatestDialog, and its text is
        // the network-error string used for the refusal.
        assertEquals(app.getString(R.string.earn_task_network_error),
                coinsText(ShadowDialog.getLatestDialog()).getText().toString());
    }
}
