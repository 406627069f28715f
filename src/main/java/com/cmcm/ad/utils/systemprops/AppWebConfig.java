package com.cmcm.ad.utils.systemprops;

import android.content.Context;

public class AppWebConfig {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
