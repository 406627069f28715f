package com.cmcm.news_cn.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.cmcm.cmnews.commonlibrary.LoginHelper;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.NewUserPacketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The new user's red packet (NewUserPacketManager.show, as the news tab's guide calls it): while
 * the user is new, the task server's guide check and a new packet lead to the open dialog; opening
 * it asks the server for the packet's coins and tells the user.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserPacketTest {

    @Test
    public void newUserOpensThePacketAndIsToldTheCoins() throws Exception {
        LocalServer.ensureStarted();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.saveUserStatus(activity, 1);

        NewUserPacketManager.getInstance().show(activity, null);
        Dialog dialog = null;
        for (int i = 0; i < 10 && dialog == null; i++) {
            NewsFeedTest.settle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // shown once: the user is no longer new
        assertEquals(2, LoginHelper.getUserStatus(activity));

        dialog.findViewById(R.id.iv_open_packet).performClick();
        assertFalse(dialog.isShowing());
        for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null; i++) {
            NewsFeedTest.settle();
        }
        // the user has not signed in: a toast tells the packet's coins
        assertEquals(activity.getString(R.string.invite_dialog_get_coin_success_toast, 100),
                ShadowToast.getTextOfLatestToast());
    }
}
