/*
 * Wraps WebView lifecycle calls so they work across platform versions: onResume and onPause are
 * called directly from API 11 on and by reflection before that. It can also install a chrome
 * client that answers every JavaScript dialog at once.
 */
package com.cmcm.ad.webview;

import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewCompat {

    public WebViewCompat() {
    }

    public static void resume(WebView webView) {
        // onResume and onPause are public WebView methods only from API 11, so older platforms
        // reach them through ReflectionUtils, and any failure there is ignored, leaving the view
        // as it was.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        } else {
            try {
                ReflectionUtils.invokeMethod(webView, "onResume");
            } catch (Exception e) {
            }
        }

    }

    public static void pause(WebView webView, boolean stopLoading) {
        if (stopLoading) {
            webView.stopLoading();
            webView.loadUrl("");
        }

        if (Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        } else {
            try {
                ReflectionUtils.invokeMethod(webView, "onPause");
            } catch (Exception e) {
            }
        }

    }

    public static void suppressJsDialogs(WebView webView) {
        // Replaces any chrome client already set; each handler confirms and returns true, so the
        // page sees every dialog accepted without one being shown.
        webView.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                jsResult.confirm();
                return true;
            }

            public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
                jsResult.confirm();
                return true;
            }

            public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
                jsPromptResult.confirm();
                return true;
            }

            public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {
                jsResult.confirm();
                return true;
            }
        });
    }
}
