/*
 * Keeps one preloaded reward video per slot type, fetched through the SDK's TTAdNative loader, and
 * plays it with loading and network-warning dialogs around it. Callers enter through playADVideo,
 * which checks connectivity and, when off Wi-Fi, asks for consent in showNetDialog. playVideo then
 * shows a loading dialog and calls loadAd. Once loadAd reports the slot cached, showAd wraps the
 * caller's listener with reporting and plays the stored ad. Each slot keeps its own ad reference,
 * loading flag, cache timestamp and stored callback in this singleton, and the sign-in and gift
 * types share one set. Load, show and click events are also sent through encouge_video and
 * RcvReport.
 */
package com.cmcm.stimulate.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cmcm.ad.AdSdkLauncher;
import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.stimulate.R;
import com.telbenex.keyboard.utils.DimenUtils;
import com.cmcm.stimulate.knifegame.report.cmnewscn_tast_cutter_goldcoin;
import com.cmcm.stimulate.video.report.encouge_video;
import com.cmcm.stimulate.widget.AdLoadingCoinDialog;
import com.telbenex.common.http.network.NetworkState;
import com.telbenex.keyboard.view.ToastUtil;

import java.util.concurrent.TimeUnit;

/**
 * Type constants 1 to 7 pick a slot, and types 5 and 6 resolve to the same sign-in fields. Any
 * other number takes none of the per-type branches, so no slot state changes for it. Every field
 * here is read and written without synchronization.
 */
public class TTRewardVideoAdManager {

    /**
     * Built eagerly, so initSDK first runs when the class loads. If the host context is still null
     * at that point, mIsSDKInit stays false and loadAd tries again.
     */
    private static final TTRewardVideoAdManager INSTANCE = new TTRewardVideoAdManager();
    /**
     * False until initSDK has found a host context; loadAd re-checks it on every call.
     */
    private boolean mIsSDKInit = false;
    /**
     * Assigned only by initSDK, and stays null for as long as no host context has been available.
     */
    private TTAdNative mTTAdNative;

    /**
     * Holds the last non-null callback handed to loadAd for TYPE_REWARDAD. Because loadAd(type,
     * null) keeps it, a later load with no callback still reports to this listener.
     */
    private TTAdNative.RewardVideoAdListener mRewardCallback;

    /**
     * The reward slot's state: the ad is set when the SDK delivers it and cleared when a new
     * request starts or the ad shows, the flag spans one request, and the time is stamped when the
     * video is cached.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private boolean mttRewardIsLoading;
    /**
     * Starts at 0, so before the first cache the elapsed time since the epoch far exceeds HOUR_GAP
     * and the slot counts as expired.
     */
    private long mttRewardAdTime;

    /**
     * Full-screen slot state, handled exactly like the reward slot's four fields.
     */
    private TTRewardVideoAd mttFullScreenVideoAd;
    private boolean mttFullScreenIsLoading;
    private long mttFullScreenAdTime;
    private TTAdNative.RewardVideoAdListener mFullScreenCallback;


    /**
     * Knife-game slot state, following the same pattern.
     */
    private TTRewardVideoAd mttKnifeGameVideoAd;
    private boolean mttKnifeGameIsAdLoading;
    private long mttKnifeGameAdTime;
    private TTAdNative.RewardVideoAdListener mKnifeGameCallback;

    /**
     * Video-double slot state; unknown type numbers also borrow this slot's code id in loadAd and
     * showAd.
     */
    private TTRewardVideoAd mttVideoDoubleAd;
    private boolean mttVideoDoubleIsAdLoading;
    private long mttVideoDoubleAdTime;
    private TTAdNative.RewardVideoAdListener mVideoDoubleCallback;

    /**
     * Shared by TYPE_VIDEO_SIGNIN and TYPE_VIDEO_GIFT, so a sign-in preload can be played as a
     * gift video and the reverse. Only the report source in showAd tells the two apart.
     */
    private TTRewardVideoAd mttVideoSignInAd;
    private boolean mttVideoSignInIsAdLoading;
    private long mttVideoSignInAdTime;
    private TTAdNative.RewardVideoAdListener mVideoSignInCallback;


    /**
     * QG novel slot state; it is the only slot that public getters expose.
     */
    private TTRewardVideoAd mttQGRewardVideoAd;
    private boolean mttQGRewardVideoIsAdLoading;
    private long mttQGRewardVideoInAdTime;
    private TTAdNative.RewardVideoAdListener mQGRewardVideoInCallback;

    /**
     * The same numbers double as report sources: getSourceByVideoType returns 1 to 7 for these
     * types.
     */
    public static final int TYPE_REWARDAD = 1;
    public static final int TYPE_FULL_SCREENAD = 2;
    public static final int TYPE_KNIFE_GAME_REWARDAD = 3;
    public static final int TYPE_VIDEO_DOUBLE = 4;
    public static final int TYPE_VIDEO_SIGNIN = 5;
    public static final int TYPE_VIDEO_GIFT = 6;
    public static final int TYPE_VIDEO_QG_NOVEL = 7;
    /**
     * Shared by every type and overwritten on each loadAd request. Shows therefore measure their
     * wait from the latest request of any type. Example: reward requested at t=1000, knife game at
     * t=3000, reward shown at t=5000 gives a wait of 2000, not 4000.
     */
    private long mStartLoadTTAD;
    private long mEndShowTTAD;
    /**
     * Holds the last computed show delay, reported as a string in each onAdShow.
     */
    private long mWaitTime;
    /**
     * Written by playADVideo through setExchangeRate.
     */
    private int mExchangeRate;

    /**
     * 3,600,000 ms; a slot whose cache stamp is older than this counts as empty to the has*Ad
     * checks.
     */
    private static final long HOUR_GAP = TimeUnit.HOURS.toMillis(1);

    private TTRewardVideoAdManager(){
        mIsSDKInit = initSDK();
    }

    public  static TTRewardVideoAdManager getInstance(){
        return INSTANCE;
    }

    /**
     * Returns false with no side effects when the host has no context yet. Otherwise it hands the
     * context to the shared SDK manager and creates the native loader that loadAd uses.
     */
    private boolean initSDK() {
        Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
        if (context == null) {
            return false;
        }

        /**
         * 初始化头条SDK
         */
        TTAdManager ttAdManager = AdSdkLauncher.getAdSdkInstance();
        ttAdManager.c(context);
        mTTAdNative =  ttAdManager.createAdNative(context);
        return true;
    }

    private void setExchangeRate(int exchangeRate) {
        mExchangeRate = exchangeRate;
    }

    /**
     * True only when the reward ad is present and was cached within the last hour. Example: cached
     * at t, checked at t+3,600,001 ms, hasOutTime is true and the result is false even though the
     * ad reference is set.
     */
    private boolean hasRewardVideoAd() {
        boolean hasOutTime = (System.currentTimeMillis() - mttRewardAdTime) > HOUR_GAP;
        boolean isCache = false;
        if (!hasOutTime && mttRewardVideoAd != null) {
            isCache = true;
        }
        return !hasOutTime && isCache;
    }

    /**
     * Same one-hour-and-present test as hasRewardVideoAd, applied to the full-screen slot.
     */
    private boolean hasFullScreenAd() {
        boolean hasOutTime = (System.currentTimeMillis() - mttFullScreenAdTime) > HOUR_GAP;
        boolean isCache = false;
        if (!hasOutTime && mttFullScreenVideoAd != null) {
            isCache = true;
        }
        return !hasOutTime && isCache;
    }

    /**
     * Same test for the knife-game slot.
     */
    private boolean hasKnifeGameVideoAd() {
        boolean hasOutTime = (System.currentTimeMillis() - mttKnifeGameAdTime) > HOUR_GAP;
        boolean isCache = false;
        if (!hasOutTime && mttKnifeGameVideoAd != null) {
            isCache = true;
        }
        return !hasOutTime && isCache;
    }

    /**
     * Same test for the video-double slot.
     */
    private boolean hasVideoDoubleAd(){
        boolean hasOutTime = (System.currentTimeMillis() - mttVideoDoubleAdTime) > HOUR_GAP;
        boolean isCache = false;
        if (!hasOutTime && mttVideoDoubleAd != null) {
            isCache = true;
        }
        return !hasOutTime && isCache;
    }

    /**
     * Same test for the sign-in slot, which serves both TYPE_VIDEO_SIGNIN and TYPE_VIDEO_GIFT.
     */
    private boolean hasNewsHeadVideoAd() {
        boolean hasOutTime =  (System.currentTimeMillis() - mttVideoSignInAdTime) > HOUR_GAP;
        boolean isCache = false;
        if (!hasOutTime && mttVideoSignInAd != null) {
            isCache = true;
        }
        return !hasOutTime && isCache;

    }

    /**
     * Same test for the QG novel slot.
     */
    private boolean hasQGRewardVideoAd() {
        boolean hasOutTime =  (System.currentTimeMillis() - mttQGRewardVideoInAdTime) > HOUR_GAP;
        boolean isCache = false;
        if (!hasOutTime && mttQGRewardVideoAd != null) {
            isCache = true;
        }
        return !hasOutTime && isCache;

    }

    /**
     * Works in two phases. First, per type, it stores a non-null callback, answers at once from a
     * fresh cached ad, or returns if a request is already running. Only when neither applies does
     * it clear the slot and start a new SDK request. Results are routed by the captured type to
     * whatever callback is stored when each event arrives.
     */
    public void loadAd(int type, TTAdNative.RewardVideoAdListener callback) {
        // Retry covers the case where the singleton was built before the host context existed; if
        // it fails again, mTTAdNative is not set.
        if (!mIsSDKInit) {
            mIsSDKInit = initSDK();
        }

        // Each branch below follows the same order: store the callback, check the cache, check the
        // in-flight flag, then mark the request as loading.
        if (type == TYPE_REWARDAD) {
            if (callback != null) {
                mRewardCallback = callback;
            }
            // On a cache hit, onRewardVideoCached fires synchronously before loadAd returns, and
            // no SDK request or report is made.
            if (hasRewardVideoAd()) {
                mttRewardIsLoading = false;
                if (mRewardCallback != null) {
                    mRewardCallback.onRewardVideoCached();
                }
                return;
            }
            // Duplicate requests are dropped, but the callback was already replaced above.
            // Example: caller A loads, caller B loads before the result arrives; only B's callback
            // receives the eventual events.
            if (mttRewardIsLoading) {
                return;
            }
            mttRewardIsLoading = true;

        } else if (type == TYPE_FULL_SCREENAD) {
            if (callback != null) {
                mFullScreenCallback = callback;
            }
            if (hasFullScreenAd()) {
                mttFullScreenIsLoading = false;
                if (mFullScreenCallback != null) {
                    mFullScreenCallback.onRewardVideoCached();
                }
                return;
            }
            if (mttFullScreenIsLoading) {
                return;
            }
            mttFullScreenIsLoading = true;

        } else if (type == TYPE_KNIFE_GAME_REWARDAD) {
            if (callback != null) {
                mKnifeGameCallback = callback;
            }
            if (hasKnifeGameVideoAd()) {
                mttKnifeGameIsAdLoading = false;
                if (mKnifeGameCallback != null) {
                    mKnifeGameCallback.onRewardVideoCached();
                }
                return;
            }
            if (mttKnifeGameIsAdLoading) {
                return;
            }
            mttKnifeGameIsAdLoading = true;

        } else if (type == TYPE_VIDEO_DOUBLE) {
            if (callback != null) {
                mVideoDoubleCallback = callback;
            }
            if (hasVideoDoubleAd()) {
                mttVideoDoubleIsAdLoading = false;
                if (mVideoDoubleCallback != null) {
                    mVideoDoubleCallback.onRewardVideoCached();
                }
                return;
            }
            if (mttVideoDoubleIsAdLoading) {
                return;
            }
            mttVideoDoubleIsAdLoading = true;

        } else if (type == TYPE_VIDEO_SIGNIN || type == TYPE_VIDEO_GIFT) {
            if (callback != null) {
                mVideoSignInCallback = callback;
            }
            if (hasNewsHeadVideoAd()) {
                mttVideoSignInIsAdLoading = false;
                if (mVideoSignInCallback != null) {
                    mVideoSignInCallback.onRewardVideoCached();
                }
                return;
            }
            if (mttVideoSignInIsAdLoading) {
                return;
            }
            mttVideoSignInIsAdLoading = true;

        } else if (type == TYPE_VIDEO_QG_NOVEL) {
            if (callback != null) {
                mQGRewardVideoInCallback = callback;
            }
            if (hasQGRewardVideoAd()) {
                mttQGRewardVideoIsAdLoading = false;
                if (mQGRewardVideoInCallback != null) {
                    mQGRewardVideoInCallback.onRewardVideoCached();
                }
                return;
            }
            if (mttQGRewardVideoIsAdLoading) {
                return;
            }
            mttQGRewardVideoIsAdLoading = true;

        }
        // An unknown type keeps this default code. It clears no slot and sets no flag, but a
        // request is still sent and reported with source 0, and its results reach no callback.
        String code = "YOUR_TT_VIDEO_DOUBLE_CODE_ID";
        if (type == TYPE_REWARDAD) {
            code = "YOUR_TT_REWARD_CODE_ID";
            // Clearing the stored ad before the request makes showAd for this type fall through to
            // its empty-slot branch until the new ad arrives.
            mttRewardVideoAd = null;

        } else if (type == TYPE_FULL_SCREENAD) {
            code = "YOUR_TT_FULL_SCREEN_CODE_ID";
            mttFullScreenVideoAd = null;

        } else if (type == TYPE_KNIFE_GAME_REWARDAD) {
            code = "YOUR_TT_KNIFE_GAME_CODE_ID";
            mttKnifeGameVideoAd = null;

        } else if (type == TYPE_VIDEO_DOUBLE) {
            code = "YOUR_TT_VIDEO_DOUBLE_CODE_ID";
            mttVideoDoubleAd = null;

        } else if (type == TYPE_VIDEO_SIGNIN || type == TYPE_VIDEO_GIFT) {
            code = "YOUR_TT_SIGN_IN_CODE_ID";
            mttVideoSignInAd = null;

        } else if (type == TYPE_VIDEO_QG_NOVEL) {
            code = "YOUR_TT_QG_NOVEL_CODE_ID";
            mttQGRewardVideoAd = null;

        }

        // Copied into a final local so the anonymous listener can route results by type after
        // loadAd has returned.
        final int adType = type;
        /* 先找到Context对象*/
        Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
        // Ad size follows the screen, capped at 1080 wide. Example: 1440x2960 becomes 1080x1920,
        // while 720x1280 is passed unchanged. The height is forced to 1920 whenever the cap
        // applies.
        int width = DimenUtils.getScreenWidth(context);
        int height = DimenUtils.getScreenHeight(context);
        if(width >= 1080){
            width = 1080;
            height = 1920;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .a(code) // 广告位id
                .d("")
                .a(true)
                .a(width, height)
                .c(1)
                .build();

        // Reports action 1 before the request; onRewardVideoAdLoad reports action 2 and each show
        // reports action 3, all with the same per-type source byte.
        new encouge_video()
                .action(1)
                .source(getSourceByVideoType(adType))
                .syncReport();

        // Taken just before the request, so the wait later reported on show includes SDK load and
        // cache time.
        mStartLoadTTAD = System.currentTimeMillis();

        //step4:开始加载广告。代码区域内调用loadRewardVideoAd去拉取广告数据并缓存。
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // Clears the in-flight flag so the next loadAd can retry. The error goes to the
            // callback stored at this moment, not the one stored when the request began.
            @Override
            public void onError(int code, String message) {
                if (adType == TYPE_REWARDAD) {
                    mttRewardIsLoading = false;
                    if (mRewardCallback != null) {
                        mRewardCallback.onError(code, message);
                    }
                } else if (adType == TYPE_FULL_SCREENAD) {
                    mttFullScreenIsLoading = false;
                    if (mFullScreenCallback != null) {
                        mFullScreenCallback.onError(code, message);
                    }
                } else if (adType == TYPE_KNIFE_GAME_REWARDAD) {
                    mttKnifeGameIsAdLoading = false;
                    if (mKnifeGameCallback != null) {
                        mKnifeGameCallback.onError(code, message);
                    }

                } else if (adType == TYPE_VIDEO_DOUBLE) {
                    mttVideoDoubleIsAdLoading = false;
                    if (mVideoDoubleCallback != null) {
                        mVideoDoubleCallback.onError(code, message);
                    }

                } else if (adType == TYPE_VIDEO_SIGNIN || adType == TYPE_VIDEO_GIFT) {
                    mttVideoSignInIsAdLoading = false;
                    if (mVideoSignInCallback != null) {
                        mVideoSignInCallback.onError(code, message);
                    }

                } else if (adType == TYPE_VIDEO_QG_NOVEL) {
                    mttQGRewardVideoIsAdLoading = false;
                    if (mQGRewardVideoInCallback != null) {
                        mQGRewardVideoInCallback.onError(code, message);
                    }

                }
            }

            // Stores the ad but leaves the loading flag set and the cache time unchanged; callers
            // such as playVideo act on the cached event instead.
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                if (adType == TYPE_REWARDAD) {
                    mttRewardVideoAd = rewardVideoAd;
                    if (mRewardCallback != null) {
                        mRewardCallback.onRewardVideoAdLoad(rewardVideoAd);
                    }
                } else if (adType == TYPE_FULL_SCREENAD) {
                    mttFullScreenVideoAd = rewardVideoAd;
                    if (mFullScreenCallback != null) {
                        mFullScreenCallback.onRewardVideoAdLoad(rewardVideoAd);
                    }
                } else if (adType == TYPE_KNIFE_GAME_REWARDAD) {
                    mttKnifeGameVideoAd = rewardVideoAd;
                    if (mKnifeGameCallback != null) {
                        mKnifeGameCallback.onRewardVideoAdLoad(rewardVideoAd);
                    }

                } else if (adType == TYPE_VIDEO_DOUBLE) {
                    mttVideoDoubleAd = rewardVideoAd;
                    if (mVideoDoubleCallback != null) {
                        mVideoDoubleCallback.onRewardVideoAdLoad(rewardVideoAd);
                    }

                }  else if (adType == TYPE_VIDEO_SIGNIN || adType == TYPE_VIDEO_GIFT) {
                    mttVideoSignInAd = rewardVideoAd;
                    if (mVideoSignInCallback != null) {
                        mVideoSignInCallback.onRewardVideoAdLoad(rewardVideoAd);
                    }

                } else if (adType == TYPE_VIDEO_QG_NOVEL) {
                    mttQGRewardVideoAd = rewardVideoAd;
                    if (mQGRewardVideoInCallback != null) {
                        mQGRewardVideoInCallback.onRewardVideoAdLoad(rewardVideoAd);
                    }

                }

                // Sent for every delivered ad, including unknown types whose ad is stored nowhere.
                new encouge_video()
                        .action(2)
                        .source(getSourceByVideoType(adType))
                        .syncReport();
            }

            // Ends the request: clears the flag and stamps the time that starts the slot's
            // one-hour validity. Example: cached at 12,000 ms, the slot stays valid until the
            // clock passes 3,612,000 ms.
            @Override
            public void onRewardVideoCached() {
                if (adType == TYPE_REWARDAD) {
                    mttRewardIsLoading = false;
                    mttRewardAdTime = System.currentTimeMillis();
                    if (mRewardCallback != null) {
                        mRewardCallback.onRewardVideoCached();
                    }
                } else if (adType == TYPE_FULL_SCREENAD) {
                    mttFullScreenIsLoading = false;
                    mttFullScreenAdTime = System.currentTimeMillis();
                    if (mFullScreenCallback != null) {
                        mFullScreenCallback.onRewardVideoCached();
                    }
                }else if (adType == TYPE_KNIFE_GAME_REWARDAD) {
                    mttKnifeGameIsAdLoading = false;
                    mttKnifeGameAdTime = System.currentTimeMillis();
                    if (mKnifeGameCallback != null) {
                        mKnifeGameCallback.onRewardVideoCached();
                    }

                }else if (adType == TYPE_VIDEO_DOUBLE) {
                    mttVideoDoubleIsAdLoading = false;
                    mttVideoDoubleAdTime = System.currentTimeMillis();
                    if (mVideoDoubleCallback != null) {
                        mVideoDoubleCallback.onRewardVideoCached();
                    }

                } else if (adType == TYPE_VIDEO_SIGNIN || adType == TYPE_VIDEO_GIFT) {
                    mttVideoSignInIsAdLoading = false;
                    mttVideoSignInAdTime = System.currentTimeMillis();
                    if (mVideoSignInCallback != null) {
                        mVideoSignInCallback.onRewardVideoCached();
                    }

                }else if (adType == TYPE_VIDEO_QG_NOVEL) {
                    mttQGRewardVideoIsAdLoading = false;
                    mttQGRewardVideoInAdTime = System.currentTimeMillis();
                    if (mQGRewardVideoInCallback != null) {
                        mQGRewardVideoInCallback.onRewardVideoCached();
                    }

                }
            }
        });
    }

    /**
     * Picks the code id and post id for the type, then plays the matching slot's ad if it holds
     * one. It wraps the caller's listener so that show and click events are also reported. If the
     * slot is empty, the caller only gets onVideoComplete, with no show events and no reports.
     */
    private void showAd(int type, final Activity activity, TTRewardVideoAd.RewardAdInteractionListener ad) {

        // Defaults cover unknown types. The code chosen per type matches loadAd's, so the reports
        // name the same code id the ad was loaded under.
        String code = "YOUR_TT_VIDEO_DOUBLE_CODE_ID";
        String postid = "3527109";
        if (type == TYPE_REWARDAD) {
            code = "YOUR_TT_REWARD_CODE_ID";
            postid = "3527108";

        } else if (type == TYPE_FULL_SCREENAD) {
            code = "YOUR_TT_FULL_SCREEN_CODE_ID";
            postid = "3527110";

        } else if (type == TYPE_KNIFE_GAME_REWARDAD) {
            code = "YOUR_TT_KNIFE_GAME_CODE_ID";
            postid = "3527107";

        } else if (type == TYPE_VIDEO_DOUBLE) {
            code = "YOUR_TT_VIDEO_DOUBLE_CODE_ID";
            postid = "3527109";

        } else if (type == TYPE_VIDEO_SIGNIN || type == TYPE_VIDEO_GIFT) {
            code = "YOUR_TT_SIGN_IN_CODE_ID";
            postid = "3527112";

        } else if (type == TYPE_VIDEO_QG_NOVEL) {
            code = "YOUR_TT_QG_NOVEL_CODE_ID";
            postid = "3527116";

        }

        // Final copies captured by the interaction listeners created below.
        final String innerId = code;
        final String innerpostid = postid;
        final int adType = type;
        final TTRewardVideoAd.RewardAdInteractionListener listener = ad;

        //step5:在获取到广告后展示
        if (mttRewardVideoAd != null && type == TYPE_REWARDAD) {
            // Remembers which ad instance this listener belongs to, so the later identity checks
            // can tell it apart from a newer ad stored in the same slot.
            final TTRewardVideoAd shownAd = mttRewardVideoAd;
            // The listener is attached before showRewardVideoAd so that the first onAdShow is
            // caught.
            mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    // The slot is cleared before the caller's onAdShow runs. playVideo's onAdShow
                    // calls loadAd for the same type; with the old ad still stored and fresh,
                    // loadAd would answer from the cache instead of fetching a new ad.
                    if (mttRewardVideoAd == shownAd) {
                        mttRewardVideoAd = null;
                    }
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    // The wait is measured from the most recent loadAd request of any type.
                    mEndShowTTAD = System.currentTimeMillis();
                    mWaitTime = mEndShowTTAD - mStartLoadTTAD;
                    // Reports action 3 with this slot's source byte and the wait in milliseconds
                    // as a string. RcvReport then receives "50" together with this type's post id
                    // and code id.
                    new encouge_video()
                            .action(3)
                            .source((byte)1)
                            .wait_time(String.valueOf(mWaitTime))
                            .syncReport();
                    RcvReport.report(ServiceLocator.getAdSdk().getHostInfo().getContext(), "50", "tt_reward", innerpostid, innerId);

                }

                // Clicks are forwarded first, then reported through encouge_video with click 1,
                // and through RcvReport with "60".
                @Override
                public void onAdVideoBarClick() {
                    if (listener != null) {
                        listener.onAdVideoBarClick();
                    }
                    new encouge_video()
                            .click((byte)1)
                            .source((byte)1)
                            .syncReport();
                    RcvReport.report(ServiceLocator.getAdSdk().getHostInfo().getContext(), "60", "tt_reward", innerpostid, innerId);

                }

                // Closing is forwarded only; it does not touch slot state or send a report.
                @Override
                public void onAdClose() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    // The slot is cleared when the ad shows, so the next loadAd fetches a new ad.
                    // Here it is cleared only if it still holds this ad, since a preload may have
                    // stored a newer one.
                    if (mttRewardVideoAd == shownAd) {
                        mttRewardVideoAd = null;
                    }
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                }

                // Reward results pass through unchanged; this wrapper sends no report for them.
                @Override
                public void onRewardVerify(boolean verify, int amount, String s) {
                    if (listener != null) {
                        listener.onRewardVerify(verify, amount, s);
                    }
                }

                // Playback errors are not forwarded, so the caller's onVideoError is never called
                // through this path.
                @Override
                public void onVideoError() {
                }
            });
            //该方法直接展示广告
            mttRewardVideoAd.showRewardVideoAd(activity);

        } else if (mttFullScreenVideoAd != null && type == TYPE_FULL_SCREENAD) {
            // Full-screen variant of the reward branch above, reporting source byte 2.
            final TTRewardVideoAd shownAd = mttFullScreenVideoAd;
            mttFullScreenVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    // Cleared before forwarding for the same reason as the reward branch: a
                    // preload started from the caller's onAdShow must find the slot empty.
                    if (mttFullScreenVideoAd == shownAd) {
                        mttFullScreenVideoAd = null;
                    }

                    if (listener != null) {
                        listener.onAdShow();
                    }
                    mEndShowTTAD = System.currentTimeMillis();
                    mWaitTime = mEndShowTTAD - mStartLoadTTAD;
                    new encouge_video()
                            .action(3)
                            .source((byte)2)
                            .wait_time(String.valueOf(mWaitTime))
                            .syncReport();
                    RcvReport.report(ServiceLocator.getAdSdk().getHostInfo().getContext(), "50", "tt_reward", innerpostid, innerId);

                }

                @Override
                public void onAdVideoBarClick() {

                    if (listener != null) {
                        listener.onAdVideoBarClick();
                    }
                    new encouge_video()
                            .click((byte)1)
                            .source((byte)2)
                            .syncReport();
                    RcvReport.report(ServiceLocator.getAdSdk().getHostInfo().getContext(), "60", "tt_reward", innerpostid, innerId);

                }

                @Override
                public void onAdClose() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    // Cleared only if the slot still holds the ad that played, since a preload may
                    // already have stored a newer one.
                    if (mttFullScreenVideoAd == shownAd) {
                        mttFullScreenVideoAd = null;
                    }
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                }

                @Override
                public void onRewardVerify(boolean verify, int amount, String s) {
                    if (listener != null) {
                        listener.onRewardVerify(verify, amount, s);
                    }
                }

                @Override
                public void onVideoError() {
                }
            });

            mttFullScreenVideoAd.showRewardVideoAd(activity);


        } else if (mttKnifeGameVideoAd != null && type == TYPE_KNIFE_GAME_REWARDAD) {
            // Knife-game variant, reporting source byte 3.
            final TTRewardVideoAd shownAd = mttKnifeGameVideoAd;
            mttKnifeGameVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (mttKnifeGameVideoAd == shownAd) {
                        mttKnifeGameVideoAd = null;
                    }
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    mEndShowTTAD = System.currentTimeMillis();
                    mWaitTime = mEndShowTTAD - mStartLoadTTAD;
                    new encouge_video()
                            .action(3)
                            .source((byte)3)
                            .wait_time(String.valueOf(mWaitTime))
                            .syncReport();
                    RcvReport.report(ServiceLocator.getAdSdk().getHostInfo().getContext(), "50", "tt_reward", innerpostid, innerId);
                }

                @Override
                public void onAdVideoBarClick() {
                    if (listener != null) {
                        listener.onAdVideoBarClick();
                    }
                    new encouge_video()
                            .click((byte)1)
                            .source((byte)3)
                            .syncReport();
                    RcvReport.report(ServiceLocator.getAdSdk().getHostInfo().getContext(), "60", "tt_reward", innerpostid, innerId);
                }

                @Override
                public void onAdClose() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    // Same identity check as in onAdShow, so that a preloaded replacement stays in
                    // the slot.
                    if (mttKnifeGameVideoAd == shownAd) {
                        mttKnifeGameVideoAd = null;
                    }
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                }

                @Override
                public void onRewardVerify(boolean verify, int amount, String s) {
                    if (listener != null) {
                        listener.onRewardVerify(verify, amount, s);
                    }
                }

                @Override
                public void onVideoError() {
                }
            });
            //该方法直接展示广告
            mttKnifeGameVideoAd.showRewardVideoAd(activity);

        } else if (mttVideoDoubleAd != null && type == TYPE_VIDEO_DOUBLE) {
            // Video-double variant, reporting source byte 4.
            final TTRewardVideoAd shownAd = mttVideoDoubleAd;
            mttVideoDoubleAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (mttVideoDoubleAd == shownAd) {
                        mttVideoDoubleAd = null;
                    }
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    mEndShowTTAD = System.currentTimeMillis();
                    mWaitTime = mEndShowTTAD - mStartLoadTTAD;
                    new encouge_video()
                            .action(3)
                            .source((byte)4)
                            .wait_time(String.valueOf(mWaitTime))
                            .syncReport();
                    RcvReport.report(ServiceLocator.getAdSdk().getHostInfo().getContext(), "50", "tt_reward", innerpostid, innerId);
                }

                @Override
                public void onAdVideoBarClick() {
                    if (listener != null) {
                        listener.onAdVideoBarClick();
                    }
                    new encouge_video()
                            .click((byte)1)
                            .source((byte)4)
                            .syncReport();
                    RcvReport.report(ServiceLocator.getAdSdk().getHostInfo().getContext(), "60", "tt_reward", innerpostid, innerId);

                }

                @Override
                public void onAdClose() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (mttVideoDoubleAd == shownAd) {
                        mttVideoDoubleAd = null;
                    }
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                }

                @Override
                public void onRewardVerify(boolean verify, int amount, String s) {
                    if (listener != null) {
                        listener.onRewardVerify(verify, amount, s);
                    }
                }

                @Override
                public void onVideoError() {
                }
            });
            mttVideoDoubleAd.showRewardVideoAd(activity);

        } else if (mttVideoSignInAd != null && (type == TYPE_VIDEO_SIGNIN || type == TYPE_VIDEO_GIFT) ) {
            // Serves both sign-in and gift types from the shared slot. The type passed to showAd,
            // not how the ad was loaded, decides the report source.
            final TTRewardVideoAd shownAd = mttVideoSignInAd;
            mttVideoSignInAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (mttVideoSignInAd == shownAd) {
                        mttVideoSignInAd = null;
                    }
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    mEndShowTTAD = System.currentTimeMillis();
                    mWaitTime = mEndShowTTAD - mStartLoadTTAD;
                    // Gift reports source 6 and sign-in reports source 5; only these two types can
                    // reach this branch.
                    if (adType == TYPE_VIDEO_GIFT) {
                        new encouge_video()
                                .action(3)
                                .source((byte)6)
                                .wait_time(String.valueOf(mWaitTime))
                                .syncReport();
                    } else if (adType == TYPE_VIDEO_SIGNIN) {
                        new encouge_video()
                                .action(3)
                                .source((byte)5)
                                .wait_time(String.valueOf(mWaitTime))
                                .syncReport();
                    }
                    RcvReport.report(ServiceLocator.getAdSdk().getHostInfo().getContext(), "50", "tt_reward", innerpostid, innerId);
                }

                @Override
                public void onAdVideoBarClick() {
                    if (listener != null) {
                        listener.onAdVideoBarClick();
                    }
                    // The click report uses the same gift or sign-in split as the show report.
                    if (adType == TYPE_VIDEO_GIFT) {
                        new encouge_video()
                                .click((byte)1)
                                .source((byte)6)
                                .syncReport();
                    } else  if (adType == TYPE_VIDEO_SIGNIN) {
                        new encouge_video()
                                .click((byte)1)
                                .source((byte)5)
                                .syncReport();
                    }
                    RcvReport.report(ServiceLocator.getAdSdk().getHostInfo().getContext(), "60", "tt_reward", innerpostid, innerId);

                }

                @Override
                public void onAdClose() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    // Clearing here also empties the slot for the other of the two shared types.
                    if (mttVideoSignInAd == shownAd) {
                        mttVideoSignInAd = null;
                    }
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                }

                @Override
                public void onRewardVerify(boolean verify, int amount, String s) {
                    if (listener != null) {
                        listener.onRewardVerify(verify, amount, s);
                    }
                }

                @Override
                public void onVideoError() {
                }
            });
            mttVideoSignInAd.showRewardVideoAd(activity);


        } else if (mttQGRewardVideoAd != null && type == TYPE_VIDEO_QG_NOVEL) {
            // QG novel variant, reporting source byte 7.
            final TTRewardVideoAd shownAd = mttQGRewardVideoAd;
            mttQGRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (mttQGRewardVideoAd == shownAd) {
                        mttQGRewardVideoAd = null;
                    }
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    mEndShowTTAD = System.currentTimeMillis();
                    mWaitTime = mEndShowTTAD - mStartLoadTTAD;
                    new encouge_video()
                            .action(3)
                            .source((byte)7)
                            .wait_time(String.valueOf(mWaitTime))
                            .syncReport();
                    RcvReport.report(ServiceLocator.getAdSdk().getHostInfo().getContext(), "50", "tt_reward", innerpostid, innerId);
                }

                @Override
                public void onAdVideoBarClick() {
                    if (listener != null) {
                        listener.onAdVideoBarClick();
                    }
                    new encouge_video()
                            .click((byte)1)
                            .source((byte)7)
                            .syncReport();
                    RcvReport.report(ServiceLocator.getAdSdk().getHostInfo().getContext(), "60", "tt_reward", innerpostid, innerId);

                }

                @Override
                public void onAdClose() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    // Same identity check for the QG slot; external code reading it through
                    // getTTQGRewardVideoAd sees null once the shown ad is cleared.
                    if (mttQGRewardVideoAd == shownAd) {
                        mttQGRewardVideoAd = null;
                    }
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                }

                @Override
                public void onRewardVerify(boolean verify, int amount, String s) {
                    if (listener != null) {
                        listener.onRewardVerify(verify, amount, s);
                    }
                }

                @Override
                public void onVideoError() {
                }
            });
            mttQGRewardVideoAd.showRewardVideoAd(activity);


        } else {
            // Reached when the slot for this type is empty, for example when its ad was already
            // shown or a new request cleared it. It is also reached for an unknown type.
            if (listener != null) {
                listener.onVideoComplete();
            }
        }

    }


    /**
     * Entry point for playing a video. With no connection it only shows a toast and notifies no
     * listener. On Wi-Fi it plays at once; on other networks it asks first through showNetDialog.
     * The context must be an Activity, because playVideo casts it when the ad is ready.
     */
    public void playADVideo(Context context,final int type, int exchangeRate, final TTVideoAdListener listener) {

        setExchangeRate(exchangeRate);

        if (isHaveNet()) {
            if (isWifiNet()) {
                playVideo(context, type, listener);
            } else {
                showNetDialog(context, type, listener);
            }
        } else {
            // The failure surfaces only as this toast; the caller's listener never hears about it.
            ToastUtil.showToast(R.string.net_state_error, 3);
        }
    }

    private boolean isWifiNet() {
        return NetworkState.isWifi();
    }

    private boolean isHaveNet() {
        return NetworkState.isConnected();
    }

    /**
     * Confirming dismisses the dialog, reports click 2 and plays the video. Cancelling dismisses
     * it, reports click 3 and stops there. For the knife-game type, each choice also sends a tips
     * report: 1 for confirm, 2 for cancel.
     */
    private void showNetDialog(final Context context, final int type, final TTVideoAdListener listener) {
        final NetWarnDialog netDialog = new NetWarnDialog(context, null);
        // The dialog is shown before the handlers are attached to its buttons.
        netDialog.show();
        netDialog.mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                netDialog.dismiss();


                new encouge_video()
                        .action(4)
                        .click((byte)2)
                        .source(getSourceByVideoType(type))
                        .syncReport();

                if (type == TYPE_KNIFE_GAME_REWARDAD) {
                    new cmnewscn_tast_cutter_goldcoin()
                            .setTips((byte)1)
                            .syncReport();
                }
                playVideo(context, type, listener);
            }
        });
        netDialog.mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                netDialog.dismiss();

                new encouge_video()
                        .action(4)
                        .click((byte)3)
                        .source(getSourceByVideoType(type))
                        .syncReport();

                if (type == TYPE_KNIFE_GAME_REWARDAD) {
                    new cmnewscn_tast_cutter_goldcoin()
                            .setTips((byte)2)
                            .syncReport();
                }
            }
        });
    }


    /**
     * Shows a loading dialog, then plays only if the dialog is still up when loadAd reports the
     * slot cached. Once the dialog is gone, a cached event just sends a report. An error dismisses
     * the dialog and forwards the error code and message.
     */
    private void playVideo(final Context context, final int type, final TTVideoAdListener listener) {
        final AdLoadingCoinDialog coinComingDialog = new AdLoadingCoinDialog(context,null);
        coinComingDialog.show();
        loadAd(type, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                coinComingDialog.dismiss();
                listener.onError(code, message);
            }

            // Ignored on purpose: playback waits for the cached event, which also covers the case
            // where the ad is already cached and loadAd answers synchronously.
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            }

            @Override
            public void onRewardVideoCached() {
                // isShowing is false when the user has dismissed the loading dialog before the
                // video was ready; in that case no ad is shown.
                if (coinComingDialog.isShowing()) {
                    coinComingDialog.dismiss();
                    // Dismissing first keeps the loading dialog from covering the video. The cast
                    // requires the playADVideo context to be an Activity.
                    showAd(type, (Activity) context, new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            ServiceLocator.getAdSdk();
                            if (listener != null ) {
                                listener.onVideoAdShow();
                            }
                            // Asks again for this type, on Wi-Fi only. The null callback keeps
                            // this playVideo listener stored for the slot, so any cached event it
                            // receives lands in the reporting branch below, because its dialog is
                            // gone by now.
                            if (NetworkState.isWifi()) {
                                loadAd(type, null);
                            }
                        }

                        // Each remaining callback is passed to the TTVideoAdListener under its own
                        // name, for example onAdVideoBarClick becomes onVideoAdClick.
                        @Override
                        public void onAdVideoBarClick() {

                            if (listener != null ) {
                                listener.onVideoAdClick();
                            }
                        }

                        @Override
                        public void onAdClose() {
                            if (listener != null ) {
                                listener.onVideoAdClose();
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            if (listener != null ) {
                                listener.onVideoComplete();
                            }
                        }

                        // Never called through showAd's wrappers, so it has nothing to forward.
                        @Override
                        public void onVideoError() {
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName){
                            if (listener != null ) {
                                listener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                            }
                        }
                    });
                } else {
                    // dialog hide
                    new encouge_video()
                            .action(4)
                            .click((byte)4)
                            .source(getSourceByVideoType(type))
                            .syncReport();
                }
            }
        });
    }


    /**
     * True only while a QG novel request is between loadAd and its cached or error event.
     */
    public boolean getTTQGRewardVideoIsAdLoading() {
        return mttQGRewardVideoIsAdLoading;
    }

    /**
     * Returns the stored reference without the one-hour test that hasQGRewardVideoAd applies, so
     * the ad returned may be older than an hour.
     */
    public TTRewardVideoAd getTTQGRewardVideoAd() {
        return mttQGRewardVideoAd;
    }

    /**
     * Maps types 1 to 4 to the same post ids that showAd uses. Types 5 to 7 and unknown numbers
     * yield an empty string.
     */
    private String getBigCardPosidByType(int type) {
        String postid = "";
        switch (type) {
            case TYPE_REWARDAD:
                postid = "3527108";
                break;
            case TYPE_FULL_SCREENAD:
                postid = "3527110";
                break;
            case TYPE_KNIFE_GAME_REWARDAD:
                postid = "3527107";
                break;
            case TYPE_VIDEO_DOUBLE:
                postid = "3527109";
                break;
        }

        return postid;
    }

    /**
     * The source byte equals the type number for 1 to 7. Example: TYPE_VIDEO_GIFT gives 6, an
     * unknown 9 gives 0, which is what loadAd reports for unknown types.
     */
    private byte getSourceByVideoType(int type) {
        byte source = 0;
        switch (type) {
            case TYPE_REWARDAD:
                source = 1;
                break;
            case TYPE_FULL_SCREENAD:
                source = 2;
                break;
            case TYPE_KNIFE_GAME_REWARDAD:
                source = 3;
                break;
            case TYPE_VIDEO_DOUBLE:
                source = 4;
                break;
            case TYPE_VIDEO_SIGNIN:
                source = 5;
                break;
            case TYPE_VIDEO_GIFT:
                source = 6;
                break;
            case TYPE_VIDEO_QG_NOVEL:
                source = 7;
                break;
            default:
                break;
        }
        return source;
    }
}
