/*
 * Exercises InviteActivity by building it with an invite code and a navigate type, then reaching
 * into its WebView. bridge takes the JavaScript interface registered as webView through the
 * shadow, and call invokes one of its String-taking methods by reflection. awaitToast polls the
 * main looper for the toast that answers. The tests check the address loaded for the invite type,
 * the server's refusals, the coins for a friend's code, the share intent and a failed image on the
 * share page. Accounts signed in for a test are cleared in a finally, so other tests start signed
 * out.
 */
package com.cmcm.news_cn.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.cmnews.commonlibrary.LoginHelper;
import com.cmcm.cn.loginsdk.PhoneLoginTest;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.news_cn.R;
import com.cmcm.news_cn.stub.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

/**
 * The invite page: its H5 page calls the app through the bridge that the page gets ("webView"); the
 * inviter's code goes to the task server (SetInviterRequest), which takes the codes that the sign-in
 * hands out, the share goes through ShareHelper.
 * Under Robolectric the page itself does not run, so the test calls the bridge as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The invite requests go over HTTP to LocalServer, so it must be running first.
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    private static Object bridge(InviteActivity activity) {
        // The activity's WebView is the container's first child; this cast fails if that layout
        // changes.
        WebView webView = (WebView) ((android.view.ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        // The shadow keeps objects added with addJavascriptInterface by name; this gives null if
        // none was added as webView.
        return shadowOf(webView).getJavascriptInterface("webView");
    }

    private static Object call(Object bridge, String name, String arg) throws Exception {
        // getDeclaredMethod finds only methods declared on the bridge's own class with one String
        // parameter, including non-public ones, which setAccessible then lets invoke reach.
        Method method = bridge.getClass().getDeclaredMethod(name, String.class);
        method.setAccessible(true);
        return method.invoke(bridge, arg);
    }

    private static String awaitToast() throws Exception {
        // Up to 200 rounds of idling and 20 ms sleeps, about 4 seconds, because the toast follows
        // a network round trip; gives null if no toast appeared.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private InviteActivity open(String code, int navigateType) {
        // EXTRA_NAVIGATE_URL carries the int navigate type here, which picks the page the WebView
        // loads: invite or share.
        Intent intent = new Intent(app, InviteActivity.class)
                .putExtra(InviteActivity.EXTRA_INVITE_CODE, code)
                .putExtra(InviteActivity.EXTRA_NAVIGATE_URL, navigateType);
        // setup runs create, start, resume and visible, so the WebView and its bridge exist on
        // return.
        return Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
    }

    @Test
    public void inviterCodeGoesToTheTaskServerWhichRefusesAnUnknownOne() throws Exception {
        InviteActivity activity = open("MYCODE1", InviteActivity.NAVIGATE_INVITE);
        assertEquals("https://app.example/h5/read/v1/invite.html", shadowOf(
                (WebView) ((android.view.ViewGroup) activity.findViewById(R.id.container)).getChildAt(0)).getLastLoadedUrl());

        // An empty code gets the app's own resource toast, while an unknown code below gets the
        // server's message text verbatim.
        call(bridge(activity), "getGoldCoin", "");
        assertEquals(app.getString(R.string.invite_check_invite_code_toast), awaitToast());

        // Clears the latest toast so awaitToast waits for a new one instead of returning the
        // previous text at once.
        ShadowToast.reset();
        call(bridge(activity), "getGoldCoin", "NOSUCH9");
        assertEquals("no such invite code", awaitToast());
    }

    @Test
    public void aFriendsCodeGivesTheInviteeCoinsAndOwnCodeIsRefused() throws Exception {
        // The first account's invite code is kept, then that account is cleared and a second one
        // signs in, so friendsCode belongs to another user.
        PhoneLoginTest.signIn(app, "13911110001", false);
        String friendsCode = LoginHelper.getInviteCode(app);
        AccountStorage.getInstance(app).clearAccount();
        PhoneLoginTest.signIn(app, "13911110002", false);
        try {
            InviteActivity activity = open(LoginHelper.getInviteCode(app), InviteActivity.NAVIGATE_INVITE);
            WebView page = (WebView) ((android.view.ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
            // The loaded page's address must answer 200 from LocalServer.
            assertEquals(200, TaskTabTest.status(shadowOf(page).getLastLoadedUrl()));

            call(bridge(activity), "getGoldCoin", LoginHelper.getInviteCode(app));
            // Submitting the signed-in user's own code is refused with this server message.
            assertEquals("that is your own code", awaitToast());
            ShadowToast.reset();
            call(bridge(activity), "getGoldCoin", friendsCode);
            // The success string is formatted with 200 coins.
            assertEquals(app.getString(R.string.invite_get_coin_success_toast, 200), awaitToast());
        } finally {
            // Clears the second account even when an assertion fails, so the next test does not
            // start signed in.
            AccountStorage.getInstance(app).clearAccount();
        }
    }

    @Test
    public void sharePageSharesTheInviteCodeThroughShareHelper() throws Exception {
        InviteActivity activity = open("MYCODE1", InviteActivity.NAVIGATE_SHARE);

        // The share call's argument is the link; the invite code comes from the activity's extra.
        call(bridge(activity), "weChatShare", "https://app.example/s");

        // ShareHelper starts a chooser; its EXTRA_INTENT holds the send intent whose text must
        // contain both the code and the link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // On failure the message shows the full share text.
        assertTrue(text, text.contains("MYCODE1") && text.contains("https://app.example/s"));
        assertEquals(app.getString(R.string.invite_share_success), awaitToast());
    }

    @Test
    public void aMissingImageOnTheSharePageLeavesThePageShown() throws Exception {
        InviteActivity activity = open("123456", InviteActivity.NAVIGATE_SHARE);
        View container = activity.findViewById(R.id.container);
        WebView page = (WebView) ((android.view.ViewGroup) container).getChildAt(0);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The client's callbacks are driven by hand in page order: start, an error for one image,
        // then finish.
        client.onPageStarted(page, "https://app.example/h5/read/v1/share.html", null);
        client.onReceivedError(page, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://app.example/h5/read/v1/logo.png"); }
            // false marks the failed request as a subresource rather than the page's main frame.
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, null);
        client.onPageFinished(page, "https://app.example/h5/read/v1/share.html");
        // The container must still be VISIBLE after the image error and the finished page.
        assertEquals(View.VISIBLE, container.getVisibility());
    }
}
