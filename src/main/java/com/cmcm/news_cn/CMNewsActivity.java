package com.cmcm.news_cn;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities that host the tab fragments.
 */
public class CMNewsActivity extends FragmentActivity {
}
