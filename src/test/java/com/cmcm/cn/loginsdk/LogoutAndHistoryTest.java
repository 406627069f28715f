/*
 * Signs a phone user in with PhoneLoginTest.signIn, signs out from the me tab of the launched
 * Screen, and checks that LoginHistoryDiglogActivity then lists that account first and returns it
 * when tapped. Before any logout, the history screen starts nothing. The second test records a
 * logout with insertLogOut and checks that the history's add-account row makes the main screen
 * start the sign-in action. tearDown clears AccountStorage so that later tests start signed out.
 */
package com.cmcm.cn.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.cmcm.cmnews.commonlibrary.LoginHelper;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.historyui.LoginHistoryDiglogActivity;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.news_cn.Screen;
import com.cmcm.news_cn.stub.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The me tab's sign-out (LoginSDK.logout) signs the phone user out at the stand-in and clears the stored
 * account; after it the tab's sign-in opens LoginHistoryDiglogActivity, which lists the stored accounts
 * and switches back to the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutAndHistoryTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AccountStorage.getInstance(app).clearAccount();
    }

    @Test
    public void meTabSignOutClearsTheAccountAndTheNextSignInSwitchesBackToIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHistoryDiglogActivity.startActivity(host);
        // With no logout recorded, startActivity opens nothing, so the host has no started
        // activity.
        assertNull("no history before a logout", shadowOf(host).getNextStartedActivityForResult());

        PhoneLoginTest.signIn(app, "13900001111", false);
        UserInfoBean user = AccountStorage.getInstance(app).getUserInfo();
        shadowOf(app).clearNextStartedActivities(); // the sign-in's screens, taken already
        Screen screen = Screen.launch().tap("me_rb");
        // The tab shows the nickname of the account just stored.
        assertTrue(screen.texts().contains(user.getNickName()));
        screen.tap("tv_me_logout");
        String signIn = app.getString(com.cmcm.news_cn.R.string.me_login);
        // Once sign-out finishes, the tab's label switches to the me_login text; waitFor idles the
        // main looper until then.
        PhoneLoginTest.waitFor("tab shows sign-in", () -> screen.texts().contains(signIn));
        assertFalse(LoginHelper.isLoggedIn(app));
        BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();
        // A second logout with nobody signed in must not call back; a status within one second
        // would mean a user was still signed in.
        LoginSDK.getInstance().logout((type, status, data, plat) -> statuses.add(status));
        assertNull("nobody left to sign out", statuses.poll(1, TimeUnit.SECONDS));

        // After a logout, the tab's sign-in opens the history screen rather than the phone
        // sign-in.
        LoginHistoryDiglogActivity history = (LoginHistoryDiglogActivity) screen.tap("tv_me_login").activity();
        ListView users = history.findViewById(R.id.lvUsers);
        // The account that signed in last sits at position 0.
        assertEquals("latest login first", user.getAccountId(),
                ((UserInfoBean) users.getAdapter().getItem(0)).getAccountId());
        shadowOf(users).performItemClick(0);
        // The tap switches accounts in the background, and the screen finishes once the switch is
        // done.
        PhoneLoginTest.waitFor("switched", history::isFinishing);

        assertEquals(LoginHistoryDiglogActivity.RESULT_CODE_CALLBACK, shadowOf(history).getResultCode());
        Intent data = shadowOf(history).getResultIntent();
        UserInfoBean chosen = (UserInfoBean) data.getSerializableExtra(LoginHistoryDiglogActivity.RESULT_CODE_CALLBACKUSER);
        assertEquals(user.getAccountId(), chosen.getAccountId());
        // The switch also stores the chosen account again as the current user.
        assertEquals(user.getAccountId(), AccountStorage.getInstance(app).getUserInfo().getAccountId());
    }

    @Test
    public void addAccountOnTheEarlierAccountsOpensTheSignInScreen() throws Exception {
        // Records a logout, which makes the tab's sign-in open the history screen.
        AppSaveAccountInfoUtils.insertLogOut(app);
        Screen screen = Screen.launch().tap("me_rb");
        Activity main = screen.activity();
        Activity history = screen.tap("tv_me_login").activity();
        history.findViewById(R.id.rlAddAccount).performClick();
        // The history's result is handed to the main activity by hand, with no data intent; the
        // main activity then starts the sign-in screen by its action.
        shadowOf(main).receiveResult(history.getIntent(), shadowOf(history).getResultCode(), null);
        assertEquals("loginsdk.start.login_cn.news", shadowOf(main).getNextStartedActivity().getAction());
    }
}
