/*
 * Shows an ad from the ad SDK as a list row in place of a news entry's story. The first getView
 * requests an ad. The success callback keeps the first ad, calls the Exposable listener if one was
 * given and sends the (1, 1) stats report. Later calls build a new ad view from the stored ad.
 * adReported limits that report to once per item across the callback and getView, while onBound
 * sends (2, 1) each time it runs.
 */
package com.cmcm.onews.ui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.sdk.request.AdError;
import com.cmcm.ad.api.sdk.request.AdRequestParams;
import com.cmcm.ad.api.sdk.view.AdView;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

import java.util.List;

public class AdItem extends LabelledNewsItem {

    /**
     * Null until an ad is known. It is set both from fetchAd's return value and from
     * onAdFetchSuccess, and once it is non-null getView takes the reuse branch.
     */
    private AdListener adData;

    private boolean adReported = false;

    private Context context;

    private Exposable listener;

    public AdItem(Context context, NewsItem item, ONewsScenario scenario, Exposable listener) {
        super(item, scenario);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(LayoutInflater layoutInflater, View view, boolean fresh) {
        View ret;
        if (adData == null) {
            adData = ServiceLocator.getAdSdk()
                    .fetchAd("3527100", new AdRequestParams() {

                        @Override
                        public void onAdFetchSuccess(List<AdListener> ads) {
                            adData = ads.get(0);
                            if (listener != null) {
                                listener.expose();
                            }
                            if (!adReported) {
                                StatsReporter.getInstance().reportByteText((byte) 1,
                                        (byte) 1, getModel().getContentId());
                                adReported = true;
                            }
                        }

                        @Override
                        public void onAdFetchFail(AdError error) {

                        }
                    }, false);
            // Checked right after fetchAd returns. If no ad is known yet, the row gets an empty
            // placeholder View, and a later getView call picks up an ad stored by the callback.
            if (adData != null) {
                AdView adView = ServiceLocator.getAdSdk().createAdViewForAdDefault(context, adData, null, null);
                adView.prepare();
                ret = adView.getView();
            } else {
                ret = new View(context);
            }
        } else {
            AdView adView = ServiceLocator.getAdSdk().createAdViewForAdDefault(context, adData, null, null);
            adView.prepare();
            ret = adView.getView();
            if (!adReported) {
                StatsReporter.getInstance().reportByteText((byte) 1,
                        (byte) 1, getModel().getContentId());
                adReported = true;
            }
        }

        return ret;
    }

    @Override
    public void onBound() {
        StatsReporter.getInstance().reportByteText((byte) 2, (byte) 1,
                getModel().getContentId());
    }
}
