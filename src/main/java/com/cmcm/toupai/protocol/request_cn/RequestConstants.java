/*
 * Holds the server base address, the endpoint paths and the pos codes for pages; requests build a
 * URL by joining the host with a path.
 */
package com.cmcm.toupai.protocol.request_cn;

public class RequestConstants {
    public static final String API_HOST = "http://api.videoapp.example";


    public static final String CHANNEL_VIDEO_LIST_URL = "/video/list";//视频列表
    public static final String DETAIL_URL = "/video/detail";//详情页
    public static final String REPORT_URL = "/video/report";

    // pos
    public static final String POS_CM_RECOMMEND = "11";// 11 代表是推荐页pos;
    public static final String POS_HOME = "10";// 10 代表是首页pos;
}
