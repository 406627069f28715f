package com.cmcm.news_cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a push notification click: goes on to the four-tab screen (by its class name, as the
 * other parts open it) and closes.
 */
public class SplashActivity extends Activity {
    static final String MAIN_ACTIVITY = "com.cmcm.news_cn.MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setClassName(this, MAIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
