/*
 * Checks the state the app's start leaves the ad SDK in. ServiceLocator hands out the AdSdkImpl
 * singleton, whose host info, product name, cloud values, downloader and data reporter all come
 * from the host side. fetchError checks that a position missing from the position config is
 * refused at once.
 */
package com.cmcm.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.sdk.AdSdk;
import com.cmcm.ad.api.sdk.request.AdError;
import com.cmcm.ad.api.sdk.request.AdRequestParams;
import com.cmcm.ad.data.AdDataManager;
import com.cmcm.ad.report.ReporterHub;
import com.cmcm.news.business.adapter.InfocReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start inits the ad SDK from the host adapters (AdComponentFactory): the SDK answers its
 * callers with the host's info, config and report sink, and knows the positions of the host's
 * position config.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkStartTest {

    /**
     * The refusal has to be synchronous. fetchAd returns null and onAdFetchFail has already run
     * exactly once when it returns, with no looper idling in between. The code of that one error
     * is what fetchError returns.
     */
    private static int fetchError(String posId) {
        final List<AdError> errors = new ArrayList<>();
        AdListener ad = ServiceLocator.getAdSdk().fetchAd(posId, new AdRequestParams() {
            @Override
            public void onAdFetchSuccess(List<AdListener> ads) {
            }

            @Override
            public void onAdFetchFail(AdError error) {
                errors.add(error);
            }
        }, false);
        assertEquals(null, ad);
        assertEquals(1, errors.size());
        return errors.get(0).getCode();
    }

    @Test
    public void appStartInitsTheSdkFromTheHostAdapters() {
        Application app = RuntimeEnvironment.getApplication();
        AdSdk sdk = ServiceLocator.getAdSdk();
        // assertSame proves the locator gives out the singleton itself, not a wrapper or a copy.
        assertSame(AdSdkImpl.getInstance(), sdk);
        assertEquals(app.getPackageName(), sdk.getHostInfo().getPackageName());
        assertEquals("cmnewscn", sdk.getSdkConfig().getProductName());
        assertNotNull(sdk.getCloudValueGetter());
        assertNotNull(sdk.getDownloader());
        assertTrue(ReporterHub.getInstance().getDataReporter() instanceof InfocReporter);

        // A position outside the shipped position config is unknown at once.
        assertEquals(AdDataManager.ERROR_NO_POSITION, fetchError("9999999"));
    }
}
