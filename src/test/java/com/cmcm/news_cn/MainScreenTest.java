/*
 * Robolectric tests of the main four-tab screen against a local server. Most tests go through
 * Screen, which launches the app and taps views by name. cloud writes settings to cloudconfig.json
 * in the app's files and calls AppConfig.init, so they take effect before a launch. The last test
 * builds MainActivity itself so it can recreate the activity and inspect its fragments.
 */
package com.cmcm.news_cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.RadioButton;

import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.PreferenceStore;
import com.cmcm.cmnews.commonlibrary.internal.account.UserSession;
import com.cmcm.news_cn.me.MeFragment;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.stimulate.feedback.FeedBackActivity;
import com.cmcm.stimulate.withdrawcash.WithdrawCashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The four-tab screen from the launcher: the tab the cloud selects, switching tabs by tap and by the
 * intent extras, double back, the me tab's account and coins and its withdraw and feedback rows, the
 * update prompt and the permission prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    /** Sets the cloud's values (cloudconfig.json in the app's files) and reads them again. */
    public static void cloud(String json) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file is opened without append, so each call replaces the file's earlier contents
        // rather than adding to them.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "cloudconfig.json"))) {
            out.write(json.getBytes("UTF-8"));
        }
        // AppConfig.init runs after the write so that the next launch sees the new file.
        AppConfig.init(app);
    }

    private static boolean checked(Screen screen, String tab) {
        // The cast means the named view must be a RadioButton; any other view throws
        // ClassCastException.
        return ((RadioButton) screen.find(tab)).isChecked();
    }

    @Test
    public void launcherOpensTheTabThatTheCloudSelects() throws Exception {
        // With main_show set to 2, the screen is expected to open on the me tab, showing its
        // signed-out text.
        cloud("{\"main_setting\": {\"main_show\": 2}}");
        Screen screen = Screen.launch();

        assertTrue(screen.activity() instanceof MainActivity);
        assertTrue(checked(screen, "me_rb"));
        assertTrue(screen.texts().contains(app.getString(R.string.me_not_logged_in)));
    }

    @Test
    public void tabsSwitchByTapAndByIntentAndTwoBacksExit() throws Exception {
        Screen screen = Screen.launch();
        assertTrue(checked(screen, "news_rb"));
        screen.tap("task_rb");
        assertTrue(checked(screen, "task_rb"));
        screen.tap("me_rb");
        assertTrue(checked(screen, "me_rb"));

        // a second start reaches the running activity's onNewIntent
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager()
                .getActivityInfo(new ComponentName(app, MainActivity.class), 0).launchMode);
        MainActivity main = (MainActivity) screen.activity();
        main.onNewIntent(new Intent(app, MainActivity.class).putExtra("extra_tab_task", true));
        // Settling runs pending main-thread work before the tab is checked.
        screen.settle();
        assertTrue(checked(screen, "task_rb"));

        // The first back press leaves the activity running and the second finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void meTabShowsTheAccountsCoinsFromTheTaskServer() throws Exception {
        // Signing in on the task tab raises the account's coin total on the task server before the
        // me tab shows it.
        Screen screen = Screen.launch().tap("task_rb").tap("tv_sign_in").tap("me_rb");

        // The total that the task server keeps for the account, which the sign-in has just raised.
        String total = UserSession.getInstance().getUserId();
        assertTrue(Integer.parseInt(total) >= 10);
        // The failure message lists every text found, to show what the me tab displayed instead.
        assertTrue(screen.texts().toString(), screen.texts().contains(app.getString(R.string.me_total_coin, total)));
        assertTrue(screen.texts().contains(app.getString(R.string.me_login)));
    }

    @Test
    public void meTabRowsOpenWithdrawAndFeedback() throws Exception {
        Screen screen = Screen.launch().tap("me_rb").tap("layout_gold_info");
        assertTrue(screen.activity() instanceof WithdrawCashActivity);
        // the amounts of withdraw/entry
        assertEquals(5, ((GridView) screen.find("amountGridView")).getAdapter().getCount());

        // A fresh launch reaches the feedback row without going back from the withdraw page.
        assertTrue(Screen.launch().tap("me_rb").tap("tv_me_feedback").activity() instanceof FeedBackActivity);
    }

    @Test
    public void updatePromptShowsTheNewerVersionThatTheServerOffers() throws Exception {
        Screen screen = Screen.launch();

        // The dialog title is built from the same string resource with version 1.9.0, the version
        // the server offers.
        assertTrue(screen.texts().toString(), screen.texts().contains(app.getString(R.string.version_dialog_title, "1.9.0")));
        // A positive check time shows that the update check ran at launch and was recorded.
        assertTrue(PreferenceStore.getCheckUpdateTime() > 0);
        screen.tap("tv_version_update");
        // Tapping the update button starts an activity whose data is the download URL.
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals("https://app.example/download/news.apk", download.getDataString());
    }

    @Test
    public void permissionPromptAsksAndCountsItsRemainingPrompts() throws Exception {
        // In this test, task_tab_switch set to 1 is what lets switching to the task tab prompt for
        // permissions.
        cloud("{\"guide_permission\": {\"task_tab_switch\": 1}}");
        Screen screen = Screen.launch();
        int before = PreferenceStore.getPermissionLimit();

        screen.tap("task_rb");

        // Each prompt shown uses one from the stored limit, so the limit drops by exactly one.
        assertEquals(before - 1, PreferenceStore.getPermissionLimit());
        // RxPermissions asks through its headless fragment, which the activity sends on as the system's
        // permission request (an activity for result), not through its own requestPermissions.
        Intent request = shadowOf(screen.activity()).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // The request must list storage write first and phone state second; the asserts require
        // that order.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[1]);
    }

    @Test
    public void aRecreatedScreenHidesTheTabThatWasShownBeforeWhenItShowsAnother() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        controller.get().findViewById(R.id.me_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Recreating tears the activity down and builds a new one, whose fragment manager restores
        // the fragments added before.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.news_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The restored fragments are searched by type for the me tab's fragment, which must be
        // hidden once news is shown.
        Fragment me = null;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                me = fragment;
            }
        }
        assertTrue("the me tab is hidden", me.isHidden());
    }
}
