/*
 * End-to-end Robolectric tests of phone-code sign-in against a local server started before each
 * test. signIn drives the login screen through to the code screen and reads the sent code back
 * over HTTP through smsCode. It can enter a wrong code first, then waits through waitFor until the
 * code screen finishes. The first test then checks the stored account and session. Stored accounts
 * are cleared after each test so sign-in state does not carry from one test to the next.
 */
package com.cmcm.cn.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cmcm.cmnews.commonlibrary.LoginHelper;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.view.ClearEditText;
import com.cmcm.cn.loginsdk.view.VerificationCodeView;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.telbenex.keyboard.commonutils.preferences.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Phone-code sign-in from LoginHelper.openLoginActivity, as the news list calls it: the number sends
 * a code (read from the stand-in's SMS inbox), a wrong code is refused, the right one signs in,
 * stores the account, syncs coins and closes the screen with RESULT_SYNC_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Clearing matters because openLoginActivity starts no screen for a signed-in user, which
        // would leave the next test's signIn without an intent.
        AccountStorage.getInstance(app).clearAccount();
    }

    /** Runs the main looper until the condition holds (the requests answer on worker threads). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls for at most 20 seconds; the assertion fails the test as soon as the deadline has
        // passed with the condition still false.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            // Idling runs what the worker threads posted to the main looper, and the short sleep
            // gives those threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs callbacks posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last code the stand-in sent to the number, or null. */
    static String smsCode(String name) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("https://xproxy.telbenex.com/3/cgi/sms?name=" + name).openConnection();
        // Any status other than 200 is taken to mean no code has been sent to that number yet.
        if (connection.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            // The whole body, decoded as UTF-8, is the code itself.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Signs the number in through LoginActivity and VerificationCodeActivity; gives the finished screen. */
    public static VerificationCodeActivity signIn(Application app, String phone, boolean tryWrongCode) throws Exception {
        LoginHelper.openLoginActivity(app, LoginHelper.TYPE_THIRD);
        Intent started = shadowOf(app).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        EditText phoneEdit = login.findViewById(R.id.login_phone_edit);
        Button next = login.findViewById(R.id.login_phone_btn);
        // With only the first ten digits the next button stays disabled; the full number enables
        // it.
        phoneEdit.setText(phone.substring(0, 10));
        assertFalse(next.isEnabled());
        phoneEdit.setText(phone);
        assertTrue(next.isEnabled());
        next.performClick();

        // The code screen is started for a result, and its intent must carry the number as the
        // phone extra.
        Intent verify = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(phone, verify.getStringExtra("phone"));
        VerificationCodeActivity activity = Robolectric.buildActivity(VerificationCodeActivity.class, verify)
                .setup().get();
        // The code is read under the number prefixed with 86, and only after it exists, so the
        // send request has been answered.
        waitFor("code sent", () -> smsCode("86" + phone) != null);
        String code = smsCode("86" + phone);
        EditText codeEdit = ((VerificationCodeView) activity.findViewById(R.id.verify_code_edit)).getEditText();
        if (tryWrongCode) {
            // Picks a six-digit code that differs from the real one: 000000, or 000001 when the
            // real code is 000000.
            codeEdit.setText(code.equals("000000") ? "000001" : "000000");
            waitFor("wrong code refused", () -> app.getString(R.string.warn_ver_error).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isFinishing());
            assertNull(AccountStorage.getInstance(app).getUserInfo());
            // The field is emptied so that the right code is entered on its own.
            codeEdit.setText("");
        }
        codeEdit.setText(code);
        // Finishing the code screen is the sign-in's last step, so the caller can then read its
        // result code and the stored account.
        waitFor("signed in", activity::isFinishing);
        return activity;
    }

    @Test
    public void phoneCodeSignsInStoresTheAccountAndSyncsCoins() throws Exception {
        VerificationCodeActivity activity = signIn(app, "13812345678", true);

        assertEquals(VerificationCodeActivity.RESULT_SYNC_OK, shadowOf(activity).getResultCode());
        UserInfoBean user = AccountStorage.getInstance(app).getUserInfo();
        assertEquals("user5678", user.getNickName());
        assertTrue(LoginHelper.isLoggedIn(app));
        assertEquals(user.getAccessToken(), LoginHelper.getAccessToken(app));
        assertFalse(LoginHelper.getInviteCode(app).isEmpty());
        assertEquals("13812345678", AppPreferences.getInstance().getPhoneNumber());
        assertFalse(AppSaveAccountInfoUtils.getDeviceLoginAccessToken(app).isEmpty());

        // Clearing the queued starts makes a null below mean that this call started nothing.
        shadowOf(app).clearNextStartedActivities();
        LoginHelper.openLoginActivity(app, LoginHelper.TYPE_THIRD);
        assertNull("a signed-in user gets no sign-in screen", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void numbersThatAreNoMobileNumbersGetNoCode() throws Exception {
        // The callback ignores both outcomes; the test judges only by which numbers got a code.
        LoginStateCallback ignored = new LoginStateCallback() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        };
        // Two numbers that are not mobile numbers are sent before a valid one.
        LoginSDK.getInstance().sendVerifyCode("2381234567", "-1", ignored);
        LoginSDK.getInstance().sendVerifyCode("86123", "-1", ignored);
        LoginSDK.getInstance().sendVerifyCode("13700001111", "-1", ignored);

        // The requests go out one after another: once the last number has its code, the others had their turn.
        waitFor("code sent", () -> smsCode("8613700001111") != null);
        assertNull(smsCode("862381234567"));
        assertNull(smsCode("8686123"));
    }

    @Test
    public void clearFieldKeepsItsIconAndFocusListenerAcrossDetachAndReattach() {
        // A new ClearEditText is added to the phone field's parent, then removed and added again
        // before it is focused and filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewGroup form = (ViewGroup) login.findViewById(R.id.login_phone_edit).getParent();
        ClearEditText field = new ClearEditText(login);
        AtomicBoolean focused = new AtomicBoolean();
        field.setOnFocusChangeListener((v, hasFocus) -> focused.set(hasFocus));
        form.addView(field);

        form.removeView(field);
        form.addView(field);
        field.requestFocus();
        field.setText("138");

        assertTrue("the owner's focus listener still hears focus", focused.get());
        assertNotNull("the clear icon shows for a focused, non-empty field", field.getCompoundDrawables()[2]);
    }
}
