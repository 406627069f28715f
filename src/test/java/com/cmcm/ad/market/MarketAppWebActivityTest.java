/*
 * Robolectric tests of the market web page. Each test starts MarketAppWebActivity through
 * startWithUrl, takes the queued intent from the application and builds the activity from it, then
 * finds the WebView in its view tree. Through the WebView's shadow the tests reach the loaded URL,
 * the WebViewClient and the JavaScript object registered as "android". They call these directly,
 * the way a page's script would.
 */
package com.cmcm.ad.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.ad.market.activity.MarketAppWebActivity;
import com.cmcm.ad.market.widget.AppWebPresenter;
import com.cmcm.ad.store.AdStoreFactory;
import com.cmcm.ad.store.dao.AdRecordStore;
import com.cmcm.ad.store.impl.AdRecordImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The market web page (startWithUrl) opens a page with the "android" bridge; an app ad that the
 * page's script clicks is recorded and, its app not being installed, opens its own page here
 * (AdDispatcher.openAd).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketAppWebActivityTest {

    /**
     * Searches the view tree depth-first and returns the first WebView it meets, or null when the
     * tree holds none; the tests reach the page only through it.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void landingPageLoadsWithTheBridgeAndAnAppAdClickOpensItsPage() throws Exception {
        String page = "http://ad.example/page/cm-1001.html";
        MarketAppWebActivity.startWithUrl(RuntimeEnvironment.getApplication(), page);
        // startWithUrl starts from the application, so the intent is queued on the application's
        // shadow, not on an activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MarketAppWebActivity activity = Robolectric.buildActivity(MarketAppWebActivity.class, intent).setup().get();

        WebView webView = findWebView(activity.getWindow().getDecorView());
        assertNotNull(webView);
        // The page gets the app's language and whether the app it offers is installed.
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(page + "?"));
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        // The bridge is checked by type because the later calls go to AppWebPresenter.JsBridge
        // methods.
        assertTrue(bridge instanceof AppWebPresenter.JsBridge);

        String ad = "{\"pkg\": \"com.example.reader\", \"des\": \"Free books\", \"des_url\": \"http://ad.example/page/cm-1003.html\"}";
        // The JSON is what a page script would pass: pkg names the app, and des_url is the page
        // the test expects the click to open.
        assertTrue(((AppWebPresenter.JsBridge) bridge).onClickCmApp(ad, 1));

        // The click's new page is queued on the activity's shadow, with des_url carried as the
        // app_web_url extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarketAppWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://ad.example/page/cm-1003.html", next.getStringExtra("app_web_url"));

        // The click record is looked up by a key holding position id 21 and the ad's package as ad
        // id; one click gives a clicked count of 1.
        AdRecordImpl key = new AdRecordImpl();
        key.setPosId("21");
        key.setAdId("com.example.reader");
        assertEquals(1, AdStoreFactory.getInstance().getRecordStore().find(key).getEventCount(AdRecordStore.EVENT_CLICKED));
    }

    @Test
    public void aLinkThatAnAppOpensIsNotAlsoLoadedInThePage() throws Exception {
        MarketAppWebActivity.startWithUrl(RuntimeEnvironment.getApplication(), "http://ad.example/page/cm-1001.html");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MarketAppWebActivity activity = Robolectric.buildActivity(MarketAppWebActivity.class, intent).setup().get();
        // Registering an activity that accepts VIEW intents for the market scheme lets the package
        // manager resolve the store link to an app.
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);

        WebView webView = findWebView(activity.getWindow().getDecorView());
        // shouldOverrideUrlLoading returning true tells the WebView not to load the URL itself, as
        // the Android API defines.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The store opens the link, so the page must not try to load it too.
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=com.example.reader"));
    }

    @Test
    public void aPageOnAnotherHostStartsNoActivityOfTheApp() throws Exception {
        MarketAppWebActivity.startWithUrl(RuntimeEnvironment.getApplication(), "http://ad.example/page/cm-1001.html");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MarketAppWebActivity activity = Robolectric.buildActivity(MarketAppWebActivity.class, intent).setup().get();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        AppWebPresenter.JsBridge bridge = (AppWebPresenter.JsBridge) shadowOf(webView).getJavascriptInterface("android");
        String target = MarketAppWebActivity.class.getName();

        // The app's own page opens one of the app's screens, by component or by class name.
        client.onPageStarted(webView, shadowOf(webView).getLastLoadedUrl(), null);
        assertTrue(bridge.onGo2CmActivity(activity.getPackageName(), target));
        // Each successful call queues one start, so each start is read off before the next call.
        assertEquals(target, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bridge.startCMActivityWithParams(target, "{}"));
        assertEquals(target, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A link on it leads to a page on another host, which opens none.
        client.onPageStarted(webView, "http://news.example/story/1.html", null);
        assertFalse(bridge.onGo2CmActivity(activity.getPackageName(), target));
        assertFalse(bridge.startCMActivityWithParams(target, "{}"));
        // Null shows that neither refused call queued a start.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
