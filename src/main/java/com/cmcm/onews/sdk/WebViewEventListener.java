/*
 * Callback contract for WebView events. Its methods are named after the WebViewClient and
 * WebChromeClient callbacks and take the same arguments, so one implementation can receive page
 * progress, title changes, load errors, SSL errors, HTTP auth and client certificate requests, new
 * windows, login requests, and JavaScript alert, prompt and confirm dialogs.
 */
package com.cmcm.onews.sdk;

import android.net.http.SslError;
import android.os.Message;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * Each method returns a boolean and takes the WebView first, so one listener can serve several
 * views.
 */
public interface WebViewEventListener {

    /** web view 正在加载，进度条用 */
    boolean onProgressChanged(WebView view, int newProgress);

    /** web view 标题改变 */
    boolean onReceivedTitle(WebView view, String title);

    /** 当 webview 从网络上请求资源出错 */
    boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /** 处理HTTP证书错误 */
    boolean onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    /**  HTTP身份验证的请求 */
    boolean onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm);

    /**  HTTPS 双向认证的请求 */
    boolean onReceivedClientCertRequest(WebView view, ClientCertRequest request);

    /**  创建新窗口 */
    boolean onCreateWindow(WebView view, Message resultMsg, Message dontResend);

    /** 在HTML JavaScript 打开模态对话框显示通过警报（）javascript函数*/
    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    /** 弹出登陆验证提示框 */
    boolean onReceivedLoginRequest(WebView view, String realm, String account, String args);

    /** 在HTML JavaScript 打开模态对话框显示通过提示（）javascript函数*/
    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    /** 在HTML JavaScript 打开模态对话框显示通过Confirm（）javascript函数*/
    boolean onJsConfirm(WebView view, String url, String message, JsResult result);

}
