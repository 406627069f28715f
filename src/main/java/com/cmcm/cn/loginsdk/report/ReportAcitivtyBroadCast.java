/*
 * Receives a broadcast whose extra_from integer says where it came from. Only the main-page value
 * 1 triggers the active-user report; a missing extra defaults to 0 and is ignored.
 */
package com.cmcm.cn.loginsdk.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReportAcitivtyBroadCast extends BroadcastReceiver {
    public static final String EXTRA_FROM_KEY = "extra_from";
    public static final int FROM_MAINPAGE = 0x1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        int fromAction = intent.getIntExtra(EXTRA_FROM_KEY,0);
        if(fromAction == FROM_MAINPAGE){
            LoginReport.reportActivite(context);
        }
    }
}
