/*
 * Measures how long the user has stayed since a start time set by its owner. It reports the
 * elapsed milliseconds when a system-dialog close broadcast gives a home-key or gesture reason, or
 * when the screen turns off. Each report also clears the static isShowAd flags on the turntable
 * and H5 game activities.
 */
package com.cmcm.stimulate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.stimulate.knifegame.H5GameActivity;
import com.cmcm.stimulate.turntable.activity.SlyderAdventuresActivity;

public class ReportSystemReceiver extends BroadcastReceiver {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_KEY = "gesture";
    /**
     * Zero until setStartTime is called, so a report before then sends the current epoch
     * milliseconds as the stay time.
     */
    private long mStartTime = 0;

    public void setStartTime(long startTime){
        mStartTime = startTime;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (!TextUtils.isEmpty(reason)) {
                // Reason must equal "homekey" exactly or contain "gesture" anywhere; any other
                // reason is ignored.
                if (TextUtils.equals(SYSTEM_DIALOG_REASON_HOME_KEY, reason) || reason.contains(SYSTEM_DIALOG_KEY)) {
                    reportStayTime();
                }
            }
        } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
            reportStayTime();
        }
    }

    public void reportStayTime(){
        long stayTime = System.currentTimeMillis() - mStartTime;
        StatsReporter.getInstance().reportString(String.valueOf(stayTime));
        SlyderAdventuresActivity.isShowAd = false;
        H5GameActivity.isShowAd = false;
    }
}
