/*
 * A WebView subclass that adds only its single-context constructor.
 */
package com.cmcm.ad.utils.h5;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of the SDK's pages.
 */
public class WebViewEx extends WebView {
    public WebViewEx(Context context) {
        super(context);
    }
}
