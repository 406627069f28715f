package com.cmcm.sdk.push.bean;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Stand-in for the CM push SDK's device data (com.cmcm.sdk.push.bean.ReportDataProvider): a().a(context)
 * reads the device's Android id and maker.
 */
public class ReportDataProvider {
    private static final ReportDataProvider INSTANCE = new ReportDataProvider();

    public static ReportDataProvider a() {
        return INSTANCE;
    }

    public ReportData a(Context context) {
        ReportData data = new ReportData();
        data.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        data.channel = Build.MANUFACTURER;
        return data;
    }
}
