/*
 * Adapts an ad object loaded by the com.bytedance.sdk.openadsdk library to BaseRewardAd. The
 * listener setters wrap the app's interaction and download listeners in the library's callback
 * types, while mute and show pass straight through. Status and availability come from the wrapped
 * object and the inherited timestamps. The ad source id, source type and package are fixed
 * constants.
 */
package com.cmcm.ad.reward.base;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.ad;
import com.bytedance.sdk.openadsdk.t;
import com.cmcm.ad.video.VideoConstants;
import com.cmcm.ad.reward.listener.DownloadListener2;
import com.cmcm.ad.reward.listener.RewardAdInteractionListener;

public class SdkRewardAd extends BaseRewardAd {
    private ad sdkAd;

    public SdkRewardAd(String placeId, String slotid, int type, ad ad) {
        super(placeId, slotid, type);
        sdkAd = ad;
    }


    @Override
    public void setInteractionListener(final RewardAdInteractionListener listener) {
        // Each library callback is forwarded only when a listener was given. A video error becomes
        // onAdError with code 10008, and the reward-verify callback is received and ignored.
        sdkAd.a(new ad.a_2() {
            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }
            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                if (listener != null) {
                    listener.onAdError(10008, "video file download failure");
                }
            }
            @Override
            public void onRewardVerify(boolean b, int i, String s) {
            }
        });
    }

    @Override
    public void setDownloadListener(final DownloadListener2 listener) {
        // The library's download callbacks are matched by overload. The no-argument a() maps to
        // start, and the four-argument a, b and c map to progress, finished and installed. The
        // three-argument a maps to paused and passes the current byte count; the two-argument a
        // maps to failed.
        sdkAd.a(new t() {
            @Override
            public void a() {
                if (listener != null) {
                    listener.onDownloadStart();
                }
            }

            @Override
            public void a(long totalBytes, long currBytes, String fileName, String appName) {
                if (listener != null) {
                    listener.onDownloadProgress(totalBytes, currBytes, fileName, appName);
                }
            }

            @Override
            public void b(long totalBytes, long currBytes, String fileName, String appName) {
                if (listener != null) {
                    listener.onDownloadFinished(totalBytes, currBytes, fileName, appName);
                }
            }

            @Override
            public void c(long totalBytes, long currBytes, String fileName, String appName) {
                if (listener != null) {
                    listener.onInstalled(totalBytes, currBytes, fileName, appName);
                }
            }


            @Override
            public void a(long currBytes, String fileName, String appName) {
                if (listener != null) {
                    listener.onDownloadPaused(currBytes, fileName, appName);
                }
            }

            @Override
            public void a(String fileName, String appName) {
                if (listener != null) {
                    listener.onDownloadFailed(fileName, appName);
                }
            }
        });
    }

    @Override
    public void setMute(boolean mute) {
        sdkAd.a(mute);
    }

    @Override
    public void show(Activity activity) {
        sdkAd.a(activity);
    }

    @Override
    public int getAdStatusCode() {
        int status;
        // Translates the wrapped ad's status number: 2 becomes 3, 3 becomes 2, 4 becomes 1, and
        // any other value becomes 5.
        switch (sdkAd.a()) {
            case 2:
                status = 3;
                break;
            case 3:
                status = 2;
                break;
            case 4:
                status = 1;
                break;
            default:
                status = 5;
                break;
        }
        return status;
    }

    @Override
    public boolean isAvailable(boolean isShown) {
        // With isShown true the ad must pass both age tests below; with false only the
        // creation-age test applies.
        return isShown?isShowable():isFresh();
    }

    private boolean isFresh(){
        // The ad is fresh while a wrapped ad exists and less than CACHE_DURATION_MILLIS has passed
        // since construction. With a window W, an ad built at time T stays fresh until T + W.
        return sdkAd != null && (System.currentTimeMillis() - getCreateTime() < VideoConstants.CACHE_DURATION_MILLIS);
    }

    private boolean isShowable(){
        // Until recordShowTime runs, the show time is 0. The elapsed value is then the whole epoch
        // millisecond count, so the ad is showable only if the window is larger than that.
        return isFresh() && (System.currentTimeMillis() - getShowTime() < VideoConstants.CACHE_DURATION_MILLIS);
    }

    @Override
    public int getAdSourceId() {
        return 8009;
    }

    @Override
    public byte getAdSourceType() {
        return 3;
    }

    @Override
    public String getAdSourcePackage() {
        return "com.tt.ad";
    }
}
