/*
 * Shared constants for the cloud login code: internal result codes passed in place of a request
 * type, form and header names, body fragments for String.format, and the request URLs, plus the
 * two calls CloudRequestSender implements. Bodies are built by joining these fragments, so those
 * starting with '&' or '?' must follow a first parameter or a bare path.
 */
package com.cmcm.cn.loginsdk.login.cloud;

import android.content.Context;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;

/**
 * 云控的相关网络接口，包括请求参数和客户端内部返回值的定义
 */
public interface CloudApi {
    /** 以下定义客户端内部的返回值*/
    // the result obtained by requesting logout
    final int CODE_LOGOUT_RESULT  = 1100;

    /**
     * Passed to ResponseListener.onResponse in place of the request type when a request could not
     * be sent or failed, so it must differ from every CloudDataProcess TYPE_ value (0 to 5) and
     * from CODE_LOGOUT_RESULT.
     */
    final int CODE_REQUEST_FAILED = 1099;

    final int UNUSED_CODE = 4;

    /**以下是网络请求常量*/
    final String HEADER_CONTENT_TYPE = "Content-Type";
    final String CONTENT_TYPE_FORM   = "application/x-www-form-urlencoded; charset=UTF-8";

    final String HEADER_APP_ID = "appid";
    final String HEADER_SID = "sid";
    final String HEADER_SIG = "sig";

    final String BASE_URL = "https://xproxy.telbenex.com";
    /**
     * Third-party bodies join these pieces in order, so an openId of abc with plat 1 gives
     * token=abc&plat=1&extra=getuser.
     */
    final String PLAT_PARAM_FORMAT = "&plat=%s";
    final String TOKEN_PARAM_FORMAT = "token=%s";
    final String NAME_PARAM_FORMAT_TYPE1 = "type=1&name=%s";
    final String NAME_PARAM_FORMAT = "name=%s";
    final String CODE_PARAM_FORMAT = "code=%s";
    final String NAME_CODE_PARAM_FORMAT = "name=%s&code=%s";
    final String SSO_TOKEN_QUERY_FORMAT = "?sso_token=%s";
    final String SSO_TOKEN_PARAM_FORMAT = "sso_token=%s";
    final String EXTRA_GET_USER = "&extra=getuser";


    /** 以下是请求的网络路径*/
    final String PATH_THIRD_LOGIN = "/4/cgi/third_login";
    final String PATH_LOGOUT  = "/4/cgi/logout";
    final String PATH_ACCESS_TOKEN = "/4/cgi/access_token";
    final String PATH_THIRD_BIND  = "/4/cgi/third_bind";

    /**
     * Ends with a slash because PATH_SEND_CODE and PATH_CODE_LOGIN have none and are appended
     * directly.
     */
    final String BASE_URL_V3 = "https://xproxy.telbenex.com/3/cgi/";
    final String PATH_SEND_CODE  = "send_code";
    final String PATH_CODE_LOGIN = "code_login";

    /*设备一键注册*/
    final String URL_DEVICE_REGISTER = "https://xproxy.telbenex.com/4/cgi/device_register";

    /*设备登录*/
    final String URL_DEVICE_LOGIN = "https://xproxy.telbenex.com/4/cgi/device_login";

    /** 请求失败之后重试的间隔时间*/
    final int RETRY_DELAY_MS = 2000;

    /** 发送网络请求*/
    void sendRequest(final Context context, final int type, final String method,
                     final String body, final String appId, final String plat);

    /** 发送注销请求*/
    void logout(String appId, String url, UserInfoBean sendData);
}
