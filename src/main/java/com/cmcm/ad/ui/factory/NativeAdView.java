package com.cmcm.ad.ui.factory;

import android.content.Context;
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

/**
 * A feed or detail-page ad's view: its title and description. Rendering records the impression
 * once, a tap records the click and tells the operator listener; both go to the ad record and to
 * the ad view report.
 */
public class NativeAdView implements AdView {
    /** The operator action of a tap on the ad (callers close on other actions). */
    public static final int ACTION_CLICK = 0;
    /** Report actions of the ad view report (_adsdk_view). */
    public static final int REPORT_SHOW = 3;
    public static final int REPORT_CLICK = 4;

    private final AdListener ad;
    private final String posId;
    private final LinearLayout root;
    private final TextView title;
    private final TextView description;
    private OnAdOperatorListener operatorListener;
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
        if (config != null) {
            root.setPadding(config.getAdViewPaddingLeft(), config.getAdViewPaddingTop(),
                    config.getAdViewPaddingRight(), config.getAdViewPaddingBottom());
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getAdCacheService().markAdClicked(posId, NativeAdView.this.ad, null);
                AdSdkImpl.getInstance().reportAdEvent(posId, ad.getSourceType(), REPORT_CLICK, NativeAdView.this.ad);
                if (operatorListener != null) {
                    operatorListener.onAdOperator(ACTION_CLICK, v, NativeAdView.this.ad);
                }
            }
        });
    }

    @Override
    public void prepare() {
        title.setText(ad.getTitle());
        description.setText(ad.getDescription());
    }

    @Override
    public void render() {
        prepare();
        if (!shown) {
            shown = true;
            ServiceLocator.getAdCacheService().markAdShown(posId, ad, null);
            AdSdkImpl.getInstance().reportAdEvent(posId, ad.getSourceType(), REPORT_SHOW, ad);
        }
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
