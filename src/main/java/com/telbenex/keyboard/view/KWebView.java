/*
 * Turns on JavaScript and DOM storage in the constructor and installs a WebViewClient and a
 * WebChromeClient that forward page events to the WebViewUiCallback. Every forward checks for
 * null, so events before setWebViewUiCallback or after release are dropped. Progress passes
 * through the protected onPageProgress so that a subclass can observe it. release clears the
 * callback and the chrome client, while the view client stays installed.
 */
package com.telbenex.keyboard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with JavaScript and DOM storage on, that tells its page's progress, title, start, end and
 * load errors to a WebViewUiCallback, and lets it take over links.
 */
public class KWebView extends WebView {

    /** What the page does, for the screen that shows it. */
    public interface WebViewUiCallback {
        void onProgressChanged(int progress);

        boolean onShouldOverrideUrlLoading(String url);

        void onReceivedTitle(String title);

        void onStartLoading(String url);

        void onHideLoading(boolean hideOfflineTip);

        void onLoadError();

        void onShowCloseBtn();

        void onHideCloseBtn();

        void onFinish();
    }

    /**
     * Null until setWebViewUiCallback is called, and again after release.
     */
    private WebViewUiCallback mCallback;

    public KWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public KWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no callback, or when the callback returns false, the WebView loads the URL
                // itself.
                return mCallback != null && mCallback.onShouldOverrideUrlLoading(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mCallback != null) {
                    mCallback.onStartLoading(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mCallback != null) {
                    // Always called with true, on every page finish, including one that follows a
                    // load error.
                    mCallback.onHideLoading(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors in sub-resources such as images are ignored, and only a failure of the
                // main page is reported. This overload runs only on Android 6 and later.
                if (mCallback != null && request.isForMainFrame()) {
                    mCallback.onLoadError();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Routed through the protected method so that a subclass can override it.
                onPageProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mCallback != null) {
                    mCallback.onReceivedTitle(title);
                }
            }
        });
    }

    public void setWebViewUiCallback(WebViewUiCallback callback) {
        mCallback = callback;
    }

    /** The page's loading progress, 0 to 100. */
    protected void onPageProgress(int progress) {
        if (mCallback != null) {
            mCallback.onProgressChanged(progress);
        }
    }

    /** Lets go of the page's callback and JavaScript objects before the view is destroyed. */
    public void release() {
        mCallback = null;
        // The WebViewClient remains, but with mCallback null it forwards nothing.
        setWebChromeClient(null);
    }
}
