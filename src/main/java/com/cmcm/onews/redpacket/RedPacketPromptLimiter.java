/*
 * Throttles a reading-reward prompt by how fast reading progress reaches 100 percent. checkToast
 * holds the instance lock and measures the uptime gap since a stored baseline. It returns true
 * when a full round took at least delayThreshold; otherwise it enters a cooldown that lasts until
 * a call with a non-positive score resets the baseline. Either branch may show one toast, and each
 * toast helper checks a feature flag, a config switch, a per-instance once flag and a per-day
 * count kept in AppPreferences as a date string plus a counter.
 */
package com.cmcm.onews.redpacket;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.FeatureFlags;
import com.cmcm.cmnews.commonlibrary.internal.util.TimeFormatter;
import com.cmcm.cmnews.commonlibrary.internal.sp.AppPreferences;

public class RedPacketPromptLimiter {

    /**
     * Baseline uptime in milliseconds; zero means no baseline yet, so the first call to checkToast
     * only sets it and returns false.
     */
    private long lastShownTime = 0;

    private boolean inCooldown = false;

    /**
     * Cleared when a round finishes too fast and set again when the cooldown ends; callers read it
     * through getCanShow.
     */
    private boolean canShow = true;

    /**
     * Comes from the config schedule time, with defaultDelay (1800) used when that is zero;
     * checkToast compares it with a millisecond uptime gap.
     */
    private long delayThreshold;

    private static final int defaultDelay = 30 * 60;

    private static final int fallbackDelay = 2000;

    /**
     * Each toast shows at most once per instance, whatever the daily count would still allow.
     */
    private boolean careShown = false;

    private boolean quickShown = false;



    private static final int careMaxTimes = 3;
    private static final int quickMaxTimes = 3;

    private static final String careLastDayKey = "news_care_last_day";
    private static final String careTimesKey = "news_care_times";
    private static final String quickLastDayKey = "news_quick_last_day";
    private static final String quickTimesKey = "news_quick_times";

    public RedPacketPromptLimiter() {
        delayThreshold = AppConfig.getInstance().getScheduleTime();
        if (0 == delayThreshold) {
            delayThreshold = defaultDelay;
        }
    }

    /**
     * Returns true only when percent is at least 100 and at least delayThreshold has passed since
     * the baseline; below 100, nothing changes. Example: baseline 10000, now 12500 and threshold
     * 1800 give a gap of 2500, which passes.
     */
    public synchronized boolean checkToast(Context context, int percent, int newScore){

        boolean res = false;
        if(null == context)return res;

        // uptimeMillis does not advance in deep sleep, so the gap counts only time the device was
        // awake.
        final long nowTime = SystemClock.uptimeMillis();
        if(0 == lastShownTime) {
            lastShownTime = nowTime;
            return res;
        }

        // While cooling down, only a non-positive score ends the cooldown, and the baseline moves
        // to now so the next round is timed from this call.
        if(inCooldown && newScore <= 0) {
            lastShownTime = nowTime;
            inCooldown = false;
            canShow = true;
            return res;
        } else if(inCooldown){
            return res;
        }

        if(percent >= 100) {
            long nowRoundTime = nowTime - lastShownTime;
            if(nowRoundTime >= delayThreshold) {
                if (tryShowQuickToast(nowRoundTime)) {
                    Toast.makeText(context, AppConfig.getInstance().getReadingQuicklyText(), Toast.LENGTH_SHORT).show();
                }
                res = true;
            } else {
                canShow = false;
                inCooldown = true;
                if (tryShowCareToast(nowRoundTime)) {
                    Toast.makeText(context, AppConfig.getInstance().getReadingCarefullyText(), Toast.LENGTH_SHORT).show();
                }
                res = false;
            }
        }

        return res;


    }


    private boolean tryShowCareToast(long nowRoundTime) {
        if(careShown)return false;

        if (!FeatureFlags.getInstance().isLoginEnabled())return false;

        if(!AppConfig.getInstance().isReadingCarefullyOn())return false;

        int minutes = AppConfig.getInstance().getReadingCarefullyLimit();
        int nowTime = getCareTimesToday();
        // A zero limit means no cap. A count equal to the limit still passes, so with a limit of
        // 3, stored counts 0 to 3 all pass.
        if(0 != minutes && nowTime > minutes) return false;

        recordCareShow();
        careShown = true;
        return true;
    }

    private boolean tryShowQuickToast(long nowRoundTime) {
        if(quickShown)return false;

        if (!FeatureFlags.getInstance().isLoginEnabled())return false;

        if(!AppConfig.getInstance().isReadingQuicklyOn())return false;

        int seconds = AppConfig.getInstance().getReadingQuicklyTime();//多少秒内
        // The gap is in milliseconds and the configured value is in seconds, so 5 seconds needs a
        // gap of at least 5000.
        if (nowRoundTime < seconds * 1000)return false;

        int times = getQuickTimesToday();
        int limit = AppConfig.getInstance().getReadingQuicklyLimit();
        if (0 != limit && times > limit) return false;

        recordQuickShow();
        quickShown = true;
        return true;

    }


    /**
     * A stored day of "0" means never recorded, and a day other than today's formatted date means
     * the count is stale; both give 0.
     */
    private int getCareTimesToday() {
        String timeStr = (String) AppPreferences.getInstance().get(careLastDayKey, "0");
        if ("0".equals(timeStr)) {
            return 0;
        } else {
            String nowString = TimeFormatter.formatDate(System.currentTimeMillis());
            if(!nowString.equals(timeStr)) {
                return 0;
            } else {
                return (Integer) AppPreferences.getInstance().get(careTimesKey,0);
            }
        }
    }

    /**
     * Stamps today's date and adds one to the stored count; getCareTimesToday trusts that count
     * only while the stamp matches today.
     */
    private void recordCareShow() {
        String nowString = TimeFormatter.formatDate(System.currentTimeMillis());
        AppPreferences.getInstance().put(careLastDayKey,nowString);
        int nowTime = (Integer) AppPreferences.getInstance().get(careTimesKey,0);
        ++nowTime;
        AppPreferences.getInstance().put(careTimesKey,nowTime);

    }

    /**
     * Same day check as getCareTimesToday, applied to the quick keys.
     */
    private int getQuickTimesToday() {

        String timeStr = (String) AppPreferences.getInstance().get(quickLastDayKey, "0");
        if ("0".equals(timeStr)) {
            return 0;
        } else {
            String nowString = TimeFormatter.formatDate(System.currentTimeMillis());
            if(!nowString.equals(timeStr)) {
                return 0;
            } else {
                return (Integer) AppPreferences.getInstance().get(quickTimesKey,0);
            }
        }
    }

    private void recordQuickShow() {
        String nowString = TimeFormatter.formatDate(System.currentTimeMillis());
        AppPreferences.getInstance().put(quickLastDayKey,nowString);
        int nowTime = (Integer) AppPreferences.getInstance().get(quickTimesKey,0);
        ++nowTime;
        AppPreferences.getInstance().put(quickTimesKey,nowTime);

    }


    public boolean getCanShow() {
        return canShow;
    }
}
