/*
 * Runs a feed ad position through fetch, view and report. The first fetchAd returns null and loads
 * from the ad server, handing one ad to the callback and keeping the rest, so a second fetchAd
 * returns the next ad at once. The ad view is then rendered and clicked, and the results are
 * checked in the record store and in the ad view report rows.
 */
package com.cmcm.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cm.base.infoc.InfocStore;
import com.cm.base.infoc.util.NetworkUtils;
import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.sdk.request.AdError;
import com.cmcm.ad.api.sdk.request.AdRequestParams;
import com.cmcm.ad.api.sdk.view.AdView;
import com.cmcm.ad.api.sdk.view.OnAdOperatorListener;
import com.cmcm.ad.store.AdStoreFactory;
import com.cmcm.ad.store.dao.AdRecordStore;
import com.cmcm.ad.store.impl.AdRecordImpl;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A feed or detail-page request for a position, as the news list's ad item makes it: with no ad
 * at hand the SDK loads the position's ads from the ad server through its loaders and hands them to
 * the caller; the ad's view shows it, and its impression and click are recorded and reported.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAdTest {

    /**
     * Finds the stored record by position, ad ID and source, and returns how many times the given
     * event was counted on it.
     */
    private static int record(String posId, AdListener ad, int event) {
        AdRecordImpl key = new AdRecordImpl();
        key.setPosId(posId);
        key.setAdId(ad.getAdId());
        key.setSource(ad.getSource());
        return AdStoreFactory.getInstance().getRecordStore().find(key).getEventCount(event);
    }

    @Test
    public void positionAdsLoadFromTheAdServerAndTheirViewRecordsShowAndClick() throws Exception {
        LocalServer.ensureStarted();
        // The news list's ad item asks for the feed position 3527100.
        final String posId = "3527100";
        final List<AdListener> fetched = new ArrayList<>();
        final List<AdError> errors = new ArrayList<>();
        AdRequestParams params = new AdRequestParams() {
            @Override
            public void onAdFetchSuccess(List<AdListener> ads) {
                fetched.addAll(ads);
            }

            @Override
            public void onAdFetchFail(AdError error) {
                errors.add(error);
            }
        };
        // null means no ad was at hand yet, so the answer arrives later through params.
        assertNull(ServiceLocator.getAdSdk().fetchAd(posId, params, false));
        // Idles up to 200 times, 20 ms apart, until either callback fires.
        for (int i = 0; i < 200 && fetched.isEmpty() && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(errors.toString(), errors.isEmpty());
        // Only one ad reaches the callback even though the load brought more.
        assertEquals(1, fetched.size());
        AdListener ad = fetched.get(0);
        assertEquals("cm-1001", ad.getAdId());

        // The rest of the load stays at hand: the next request gets the next ad at once.
        AdListener second = ServiceLocator.getAdSdk().fetchAd(posId, null, false);
        // With null params the kept ad cm-1002 is returned directly from the call.
        assertNotNull(second);
        assertEquals("cm-1002", second.getAdId());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdView adView = ServiceLocator.getAdSdk().createAdViewForAdDefault(activity, ad, null, null);
        final List<Integer> actions = new ArrayList<>();
        adView.setAdOperatorListener(new OnAdOperatorListener() {
            @Override
            public void onAdOperator(int action, View view, AdListener clicked) {
                actions.add(action);
            }
        });
        adView.render();
        // The second render still leaves EVENT_SHOWN at 1, as checked below.
        adView.render();
        View view = adView.getView();
        assertEquals("Weather at a glance", ((TextView) ((android.view.ViewGroup) view).getChildAt(0)).getText().toString());
        // The click reaches the operator listener as action 0.
        view.performClick();

        assertEquals("[0]", actions.toString());
        assertEquals(1, record(posId, ad, AdRecordStore.EVENT_SHOWN));
        assertEquals(1, record(posId, ad, AdRecordStore.EVENT_CLICKED));
        // The load itself recorded EVENT_LOADED once for this ad.
        assertEquals(1, record(posId, ad, AdRecordStore.EVENT_LOADED));

        // Both go to the ad view report.
        int rows = 0;
        // Up to 50 rounds of flush, a 100 ms wait and a query, until both the show row and the
        // click row appear.
        for (int i = 0; i < 50 && rows < 2; i++) {
            InfocStore.flush();
            Thread.sleep(100);
            List<Map<String, Object>> list = new Gson().fromJson(NetworkUtils.httpGet(
                    "http://report.example/c/list?table=cmnewscn_adsdk_view&posid=" + posId), List.class);
            rows = list.size();
        }
        assertEquals(2, rows);
    }
}
