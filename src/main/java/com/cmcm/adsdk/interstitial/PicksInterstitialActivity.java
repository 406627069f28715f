/*
 * Shows one ad full screen in portrait. The static setters store the ad data, the click flag and
 * the listener before the activity starts. onCreate then builds the views, wires the clicks and
 * binds the ad. Ad taps go through AdClickListener to AdData.onAdClick and onAdClicked, the close
 * icon and the back key report onAdClosed, and a successful bind reports onAdShown. Because the
 * three fields are static, every instance shares them, and they must be set before launch:
 * bindData finishes the activity at once when no ad is stored.
 */
package com.cmcm.adsdk.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.ad.data.AdData;
import com.cmcm.adsdk.AdConstants;
import com.cmcm.ad.utils.systemprops.AppWebConfig;
import com.cmcm.adsdk.R;
import com.cmcm.cmnews.commonlibrary.ImageLoaderHelper;
import com.telbenex.keyboard.utils.DimenUtils;

import java.net.URISyntaxException;

/***
 *
 * 播放广告的全屏Activity
 */
public class PicksInterstitialActivity extends Activity {
	/**
	 * Static so it can be handed over before the activity exists. Nothing here clears it, so it
	 * stays set after the activity finishes and is reused by any later instance until setAdData
	 * replaces it.
	 */
	private static AdData mAdData;
    /**
     * Read only in initViews, so changing it after onCreate has no effect on a screen that is
     * already open.
     */
    private static boolean clickEnabled;

    /**
     * One shared instance serves every ad element, so a tap on any of them reports the same ad
     * click.
     */
    private AdClickListener clickListener = new AdClickListener();

    private View rootView;
    private ImageView coverView;      // 显示背景图片
    private ImageView iconView;
    private ImageView closeView;
    private TextView titleView;
    private TextView descView;
    private Button ctaButton;
    private View adDetailView;
    private View adBodyView;

    /**
     * May be null; every place that calls it checks for null first.
     */
    private static InterstitialListener mInterstitialListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.cm_activity_picks_interstitial);

        initViews();
        bindData();
    }
    
    /**
     * Must run after setContentView, because it looks up views in that layout; it ends by sizing
     * the cover image.
     */
    public void initViews() {
        rootView = findViewById(R.id.root_view);
        iconView = findViewById(R.id.iv_icon);
        coverView = findViewById(R.id.iv_coverimage);
        closeView = findViewById(R.id.iv_close);
        titleView = findViewById(R.id.tv_title);
        adDetailView = findViewById(R.id.ll_ad_detail);
        descView = findViewById(R.id.tv_des);
        ctaButton = findViewById(R.id.btn_calltoaction);
        adBodyView = findViewById(R.id.ll_ad_body);
        
        // Making the root clickable lets it absorb taps on the background even when no listener is
        // attached.
        rootView.setClickable(true);
        iconView.setOnClickListener(clickListener);
        titleView.setOnClickListener(clickListener);
        descView.setOnClickListener(clickListener);
        adBodyView.setOnClickListener(clickListener);
        ctaButton.setOnClickListener(clickListener);
        adDetailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A malformed URI is only logged, so the tap then does nothing.
					Intent item = Intent.parseUri(AdConstants.AD_DETAIL_URI, 0);
					startActivity(item);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		});
        closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInterstitialListener != null) {
					mInterstitialListener.onAdClosed();
				}
				finish();
			}
		});
        // Only when clicks are enabled does a tap anywhere on the background count as an ad click.
        if (clickEnabled) {
            rootView.setOnClickListener(clickListener);
        }
        
        adjustCoverSize();
    }

    /**
     * The cover is the screen width less a 16 dp margin, at a 1.9:1 ratio, with a 10 dp gap on
     * top. For example, a 1080 px screen with a 48 px margin gives a cover 1032 px wide and
     * (int)(1032 / 1.9) = 543 px high.
     */
    private void adjustCoverSize() {
        int screenWidth     = DimenUtils.getScreenWidth(this);
        int margin          = AppWebConfig.dipToPx(this, 16.0F);
        double coverWidth   = screenWidth - margin;
        int topMargin = AppWebConfig.dipToPx(this, 10.0F);
        double coverHeight  = coverWidth / 1.9;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) coverWidth, (int) coverHeight);
        params.setMargins(0, topMargin, 0, 0);
        coverView.setLayoutParams(params);
    }
    
    
    /**
     * With no stored ad the activity closes at once and onAdShown is never sent. Otherwise
     * onAdShown fires after the texts are set, once per onCreate.
     */
    public void bindData() {
        if (mAdData != null) {
            ImageLoaderHelper.loadImage(this, mAdData.getImageUrl(), coverView);
            ImageLoaderHelper.loadImage(this, mAdData.getIconUrl(), iconView);
            titleView.setText(mAdData.getTitle());
            descView.setText(mAdData.getDescription());
            ctaButton.setText(mAdData.getCtaText());
            if (mInterstitialListener != null) {
            	mInterstitialListener.onAdShown();
            }
        } else {
            finish();
        }

    }

    /**
     * A click does not close the screen, so repeated taps report repeated clicks.
     */
    class AdClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mAdData != null) {
                mAdData.onAdClick();
                if (mInterstitialListener != null) {
                	mInterstitialListener.onAdClicked();
                }
            }
        }
    }

    public static void setAdData(AdData adData) {
        mAdData = adData;
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the close callback follows, as it does for the close
        // icon.
        super.onBackPressed();
        if (mInterstitialListener != null) {
        	mInterstitialListener.onAdClosed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Portrait is forced on every resume; the check avoids asking for it again when it is
        // already set.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

	public static void setClickEnabled(boolean clickEnabled) {
		PicksInterstitialActivity.clickEnabled = clickEnabled;
	}

	public static void setInterstitialListener(InterstitialListener interstitialListener) {
		PicksInterstitialActivity.mInterstitialListener = interstitialListener;
	}
}
