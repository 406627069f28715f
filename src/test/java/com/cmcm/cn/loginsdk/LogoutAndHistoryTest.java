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
import com.cmcm.news_cn.stub.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * LoginSDK.logout signs the phone user out at the stand-in and clears the stored account; after a
 * logout LoginHistoryDiglogActivity lists the stored accounts and switches back to the one tapped.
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
    public void logoutClearsTheAccountAndTheHistorySwitchesBackToIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHistoryDiglogActivity.startActivity(host);
        assertNull("no history before a logout", shadowOf(host).getNextStartedActivityForResult());

        PhoneLoginTest.signIn(app, "13900001111", false);
        UserInfoBean user = AccountStorage.getInstance(app).getUserInfo();
        BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();
        LoginSDK.getInstance().logout((type, status, data, plat) -> statuses.add(status));
        assertEquals(Integer.valueOf(200), statuses.poll(20, TimeUnit.SECONDS));
        assertFalse(LoginHelper.isLoggedIn(app));
        LoginSDK.getInstance().logout((type, status, data, plat) -> statuses.add(status));
        assertNull("nobody left to sign out", statuses.poll(1, TimeUnit.SECONDS));

        LoginHistoryDiglogActivity.startActivity(host);
        PhoneLoginTest.waitFor("history opened", () -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        LoginHistoryDiglogActivity history = Robolectric.buildActivity(LoginHistoryDiglogActivity.class, started.intent)
                .setup().get();
        ListView users = history.findViewById(R.id.lvUsers);
        assertEquals("latest login first", user.getAccountId(),
                ((UserInfoBean) users.getAdapter().getItem(0)).getAccountId());
        shadowOf(users).performItemClick(0);
        PhoneLoginTest.waitFor("switched", history::isFinishing);

        assertEquals(LoginHistoryDiglogActivity.RESULT_CODE_CALLBACK, shadowOf(history).getResultCode());
        Intent data = shadowOf(history).getResultIntent();
        UserInfoBean chosen = (UserInfoBean) data.getSerializableExtra(LoginHistoryDiglogActivity.RESULT_CODE_CALLBACKUSER);
        assertEquals(user.getAccountId(), chosen.getAccountId());
        assertEquals(user.getAccountId(), AccountStorage.getInstance(app).getUserInfo().getAccountId());
    }
}
