package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platforms (com.umeng.socialize.bean.SHARE_MEDIA), which no
 * registry serves: the ones the app offers.
 */
public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE
}
