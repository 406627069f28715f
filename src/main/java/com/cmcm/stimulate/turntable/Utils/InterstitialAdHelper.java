/*
 * Holds one interstitial ad fetched for a posid, tracks the Google ad activity that shows it, and
 * can close that activity after a delay. isNextGoogleAd fetches through the ad SDK and keeps the
 * result in mAd, which InterstitialActivity later reads with getAd. Fetch failures and empty
 * results go to a weakly held AdFailListener. The lifecycle callback stores the newest Google ad
 * activity in mActivity, and startTimer schedules finishActivity plus clear on a Timer thread.
 * clear also drops the singleton, so the next getInstance builds a new helper, while
 * clearFromTurntable keeps it.
 */
package com.cmcm.stimulate.turntable.Utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.data.dataProvider.adlogic.google.GoogleAd;
import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.sdk.request.AdRequestParams;
import com.cmcm.ad.api.sdk.request.AdError;
import com.cmcm.stimulate.util.RewardLog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InterstitialAdHelper {

    private AdListener mAd;
    /**
     * Volatile for the double-checked lock in getInstance, so a thread that reads a non-null value
     * also sees a fully built helper.
     */
    private static volatile InterstitialAdHelper Instance;
    private Activity mActivity;
    private Timer mTimer;
    /**
     * Held weakly so the helper does not keep the listener alive; getAdFailListener returns null
     * once it is collected.
     */
    private WeakReference<AdFailListener> adFailListener;

    private InterstitialAdHelper() {
    }

    public static InterstitialAdHelper getInstance() {
        if (Instance == null) {
            synchronized (InterstitialAdHelper.class) {
                if (Instance == null) {
                    Instance = new InterstitialAdHelper();
                }
            }
        }
        return Instance;
    }

    /**
     * mAd is cleared and then set to whatever fetchAd returns, and the result is true only if that
     * object is a GoogleAd. The success callback stores the first list entry only while mAd is
     * still null at that moment.
     */
    public boolean isNextGoogleAd(int tag) {
        mAd = null;
        RewardLog.e("posid: " + InterstitialAdUtil.getPosid(tag));
        mAd = ServiceLocator.getAdSdk().fetchAd(InterstitialAdUtil.getPosid(tag), new AdRequestParams() {
            @Override
            public void onAdFetchSuccess(List<AdListener> list) {
                // A held ad, a null list or an empty list all go to failAd instead of replacing
                // mAd.
                if (mAd != null || list == null || list.size() <= 0) {
                    if(getInstance().getAdFailListener()!=null){
                        getInstance().getAdFailListener().failAd();
                    }
                } else {
                    mAd = list.get(0);
                }
            }

            @Override
            public void onAdFetchFail(AdError errorCode) {
                AdFailListener listener = getInstance().getAdFailListener();
                if (listener != null) {
                    listener.failAd();
                }
            }
        }, false);

        if (mAd instanceof GoogleAd) {
            return true;
        }
        return false;
    }

    public AdListener getAd() {
        return mAd;
    }


    public void registerActivityLifeCallBack() {
        Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity == null) {
                    return;
                }
                // Compares the class's toString form, which is "class " plus the fully qualified
                // name, so only that exact class is tracked and a subclass would not match.
                if (!(activity.getClass().toString()).equals("class com.google.android.gms.ads.AdActivity")) {
                    return;
                }

                // Only one ad activity is tracked: an earlier one has its timer stopped and is
                // finished before the new one takes its place.
                if (mActivity != null) {
                    stopTimer();
                    finishActivity();
                }
                mActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        ((Application) AppInfoUtil.getAppContext().getApplicationContext()).registerActivityLifecycleCallbacks(callback);
    }

    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Replaces any pending timer; after delayTime ms autoJump runs on the Timer's own thread, not
     * the main thread.
     */
    public void startTimer(long delayTime) {
        stopTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                autoJump();
            }
        }, delayTime);
    }

    private void autoJump() {
        finishActivity();
        clear();
    }

    /**
     * Returns early when nothing is tracked or the activity is already finishing, so repeat calls
     * have no further effect.
     */
    public void finishActivity() {
        if (mActivity == null) {
            return;
        }
        if (mActivity.isFinishing()) {
            return;
        }
        mActivity.finish();
    }

    /**
     * Also nulls the singleton, so later getInstance calls create a fresh helper with no fail
     * listener set.
     */
    public void clear() {
        mActivity = null;
        mAd = null;
        Instance = null;
        stopTimer();
    }

    /**
     * Like clear, but keeps the singleton and its fail listener.
     */
    public void clearFromTurntable() {
        mActivity = null;
        mAd = null;
        stopTimer();
    }

    public void setAdFailListener(AdFailListener listener) {
        adFailListener = new WeakReference<AdFailListener>(listener);
    }

    public AdFailListener getAdFailListener() {
        if (adFailListener != null) {
            return adFailListener.get();
        } else {
            return null;
        }
    }

    /**
     * Called when a fetch fails, returns no ad, or InterstitialActivity finds no ad to show.
     */
    public interface AdFailListener {
        void failAd();
    }
}
