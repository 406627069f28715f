package com.cmcm.stimulate.video;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 业务来源
 */
@Retention(RetentionPolicy.SOURCE) public @interface BusinessType {
    /**打开新闻赚金币*/
    int BUSINESS_TYPE_OPEN_NEWS_RED = 1;
    /**创建视频红包*/
    int BUSINESS_TYPE_CREATE_VIDEO_RED = 2;
    /**创建新闻红包*/
    int BUSINESS_TYPE_CREATE_NEWS_DOUBLE_RED = 6;
    /**创建视频双倍赚金币*/
    int BUSINESS_TYPE_CREATE_VIDEO_DOUBLE_RED = 8;
    /**视频签到*/
    int BUSINESS_TYPE_VIDEO_SIGNIN = 9;
    /**视频赚取金币*/
    int BUSINESS_TYPE_VIDEO_GIFT = 10;
    /**新闻视屏金币*/
    int BUSINESS_TYPE_NEWS_VIDEO_RED = 12;
    /**小说红包*/
    int BUSINESS_TYPE_NOVEL_RED = 13;
}
