/*
 * A WebView subclass with constructors for building in code and for inflating from layout
 * attributes; it adds no behavior.
 */
package com.cmcm.ad.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that the in-app pages (turntable frame, invite page) build in code.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
