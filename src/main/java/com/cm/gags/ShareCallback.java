/*
 * Receives a share's link, title, description, image and target platform; the constants give the
 * platform values.
 */
package com.cm.gags;

public interface ShareCallback {
    String PLATFORM_WECHAT = "wechat";
    String PLATFORM_MOMENTS = "moments";
    String PLATFORM_QQ = "qq";
    String PLATFORM_QZONE = "qzone";
    String PLATFORM_WEIBO = "weibo";

    void onShare(String link, String title, String description, String imgUrl, String platform, String extra);
}
