/*
 * Builds a vertical layout of title and description for one ad and wires the tap handling. prepare
 * (and render, which only calls it) fills the text on every call, but marks and reports the
 * impression only on the first call for this instance. A tap marks the click in the ad cache
 * service, reports it, tells the operator listener if one is set, then opens the ad when the view
 * sits in an Activity. The view is built by the factory, which then may set the listener through
 * setAdOperatorListener.
 */
package com.cmcm.ad.ui.factory;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.sdk.view.AdView;
import com.cmcm.ad.api.sdk.view.AdViewConfig;
import com.cmcm.ad.api.sdk.view.OnAdOperatorListener;
import com.cmcm.ad.data.bean.ad.NativeAdData;
import com.cmcm.ad.data.dataProvider.adlogic.helper.AdDispatcher;
import com.cmcm.ad.data.dataProvider.adlogic.model.AdItem;
import com.cmcm.ad.utils.AppOpener;

/**
 * A feed or detail-page ad's view: its title and description. Preparing it for showing (or
 * rendering it) records the impression once; a tap records the click, tells the operator listener
 * and opens what the ad leads to (AdDispatcher.openAd). Both go to the ad record and to the ad view
 * report.
 */
public class NativeAdView implements AdView {
    /** The operator action of a tap on the ad (callers close on other actions). */
    public static final int ACTION_CLICK = 0;
    /** Report actions of the ad view report (_adsdk_view). */
    public static final int REPORT_SHOW = 3;
    public static final int REPORT_CLICK = 4;

    /**
     * The ad supplies the title, description, source type and package name used for text, reports
     * and opening.
     */
    private final AdListener ad;
    /**
     * Set only for NativeAdData ads; any other ad leaves it null, and null is what the cache
     * marks, reports and openAd then receive.
     */
    private final String posId;
    private final LinearLayout root;
    private final TextView title;
    private final TextView description;
    /**
     * May stay null; a tap then still records the click and opens the ad.
     */
    private OnAdOperatorListener operatorListener;
    /**
     * Per instance, so a new view built for the same ad reports its impression again.
     */
    private boolean shown;

    NativeAdView(Context context, AdListener ad, AdViewConfig config) {
        this.ad = ad;
        this.posId = ad instanceof NativeAdData ? ((NativeAdData) ad).getPosId() : null;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        description = new TextView(context);
        root.addView(title);
        root.addView(description);
        // Without a config the layout keeps its default padding.
        if (config != null) {
            root.setPadding(config.getAdViewPaddingLeft(), config.getAdViewPaddingTop(),
                    config.getAdViewPaddingRight(), config.getAdViewPaddingBottom());
        }
        // Order on a tap: record the click, report it, tell the listener, then open, so both
        // records exist even when nothing opens.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getAdCacheService().markAdClicked(posId, NativeAdView.this.ad, null);
                AdSdkImpl.getInstance().reportAdEvent(posId, ad.getSourceType(), REPORT_CLICK, NativeAdView.this.ad);
                if (operatorListener != null) {
                    operatorListener.onAdOperator(ACTION_CLICK, v, NativeAdView.this.ad);
                }
                open(v.getContext());
            }
        });
    }

    private void open(Context context) {
        // openAd needs an Activity; from any other context the tap is recorded but nothing opens.
        if (!(context instanceof Activity)) {
            return;
        }
        String pkg = ad.getPackageName();
        AdItem item = new AdItem();
        item.setPackageName(pkg);
        item.setDetailUrl(ad instanceof NativeAdData ? ((NativeAdData) ad).getDetailUrl() : null);
        // 1 only when the package name is non-empty and installed; an empty name skips the lookup
        // and gives 0.
        item.installStatus = !TextUtils.isEmpty(pkg) && AppOpener.isAppInstalled(context, pkg) ? 1 : 0;
        AdDispatcher.openAd((Activity) context, posId, item, null, false);
    }

    @Override
    public void prepare() {
        // Text is refreshed on every call, so calling prepare again after the ad's text changed
        // updates the view.
        title.setText(ad.getTitle());
        description.setText(ad.getDescription());
        if (!shown) {
            shown = true;
            ServiceLocator.getAdCacheService().markAdShown(posId, ad, null);
            AdSdkImpl.getInstance().reportAdEvent(posId, ad.getSourceType(), REPORT_SHOW, ad);
        }
    }

    @Override
    public void render() {
        // Rendering counts as preparing, so one impression at most is reported whichever of the
        // two is called.
        prepare();
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void setAdOperatorListener(OnAdOperatorListener listener) {
        operatorListener = listener;
    }
}
