/*
 * Requests one ad, builds its view and reports the result through AdLoadCallback. An ad can come
 * back from fetchAd directly or later through onAdFetchSuccess. Both paths go to showAd, which
 * builds the view with createAdView and then calls onAdLoaded or onAdFailed.
 */
package com.cmcm.onews.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.sdk.request.AdError;
import com.cmcm.ad.api.sdk.request.AdRequestParams;
import com.cmcm.ad.api.sdk.view.AdView;
import com.cmcm.ad.api.sdk.view.OnAdOperatorListener;

import java.util.List;

/**
 * 资讯广告加载
 *
 */
public class AdLoader {

    /**
     * 加载广告的回调接口
     *
     */
    public interface AdLoadCallback {

        /**
         * 广告加载结束回调
         */
        public void onAdLoaded(View adView);

        /**
         * 广告加载失败回调
         */
        public void onAdFailed();

        public void onAdClicked();
    }

    /**
     * 加载广告
     */
    public static void loadAd(final Context context, final AdLoadCallback callback) {
        AdListener adListener = ServiceLocator.getAdSdk().fetchAd("AD_POSITION_ID",new AdRequestParams() {
            @Override
            public void onAdFetchSuccess(List<AdListener> list) {
                // A null or empty success list reports nothing to the callback, neither loaded nor
                // failed.
                if(list != null && !list.isEmpty()) {
                    final AdListener adItem = list.get(0);
                    showAd(context,adItem,callback);
                }
            }
            @Override
            public void onAdFetchFail(AdError errorCode) {
                if(callback != null) {
                    callback.onAdFailed();
                }
            }
        }, false);
        if(adListener != null) {
            showAd(context,adListener,callback);
        }
    }

    private static void showAd(final Context context,AdListener adListener,AdLoadCallback callback) {
        // A missing context, ad or callback ends silently, without onAdFailed.
        if(context == null || adListener == null || callback == null) {
            return ;
        }

        View adView = createAdView(context, adListener,callback);

        if(adView != null) {
            callback.onAdLoaded(adView);
        } else {
            callback.onAdFailed();
        }
    }

    /*
     * 创建 ad view
     * */
    private static View createAdView(Context context, AdListener ad, final AdLoadCallback callback) {
        final AdView adView = ServiceLocator.getAdSdk().createAdViewForAdDefault(context, ad, null, null);
        // A null AdView from the SDK gives null here, which showAd reports as a failure.
        if (adView == null) return null;
        // Rendering is posted to the UI thread only when the context is an Activity; for other
        // contexts the view is returned unrendered.
        if (context instanceof Activity) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.render();
                }
            });
        }
        // 设置广告的点击回调
        if (callback!=null)
        adView.setAdOperatorListener(new OnAdOperatorListener() {

            // Every operator action, whatever its action code, is reported as a click.
            @Override
            public void onAdOperator(int action, View view, AdListener cmAd) {
                callback.onAdClicked();
            }
        });
        return adView.getView();
    }
}
