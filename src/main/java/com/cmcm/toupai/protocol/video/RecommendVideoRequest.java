/*
 * Request for a list of recommended videos, answered as ChannelVideoInfoResponse. Callers build it
 * only through of, which sets position, action, channel, display, count, offset, order and vtype.
 * It leaves tid, vid, abid, videoUid and clickAc empty and defaults a missing order to ORDER_1.
 * The inherited request adds these fields after the shared device parameters and omits optional
 * fields that are empty.
 */
package com.cmcm.toupai.protocol.video;

import android.text.TextUtils;

import com.cmcm.toupai.protocol.base.BaseRequest;
import com.cmcm.toupai.protocol.reponse.ChannelVideoInfoResponse;

import java.security.InvalidParameterException;
import java.util.Map;

/**
 * 推荐视频列表
 * 非登录请求（不需要任何登录态cookie）
 */
public class RecommendVideoRequest extends BaseRequest<ChannelVideoInfoResponse> {

    /**
     * 1. 视频专用全站(推荐流)，即主页pos、list pos
     */
    public static final String TYPE_1 = "1";

    /**
     * 短视频频道
     */
    public static final String TYPE_2 = "2";

    /**
     * 插入短视频频道
     */
    public static final String TYPE_3 = "3";

    /**
     * 全站为01
     */
    public static final String ACT_01 = "01";

    /**
     * 频道为02
     */
    public static final String ACT_02 = "02";

    /**
     * 最新列表页-封面列表(交互样式),首页
     */
    public static final int DISPLAY_1 = 0x1;

    //推荐页(频道)
    public static final int DISPLAY_2 = 0x2;

    //频道、短视频频道 小封面
    public static final int DISPLAY_4 = 0x4;

    //详情页用户头部4个视频
    public static final int DISPLAY_5 = 0x5;

    public static final int COUNT_2 = 0x02;

    public static final int COUNT_1 = 0x01;

    //最新列表页-封面列表(交互样式)
    public static final String ORDER_1 = "1";

    //频道-科技
    public static final String ORDER_21 = "21";

    //频道-娱乐
    public static final String ORDER_22 = "22";

    //短视频频道
    public static final String ORDER_31 = "31";

    //插入短视频频道
    public static final String ORDER_32 = "32";

    /**
     * Set only by create, so an instance sends the same fields every time it is requested; only
     * the shared time and network values change.
     */
    private String pos;
    private String act;
    private String cid; //频道id
    private String tid; //专题id
    private String vid;
    private String abid;
    private String videoUid;
    private String clickAc;
    private int display;
    private int count;
    private String offset;
    private String order;
    private String vtype;

    public static final String CACHE_NAME = "RecommendVideoCache";
    public static final String CACHE_PAGE_NAME = "RecommendVideoCachePage";
    public static final int PAGE_SIZE = 10;

    /**
     * The int vtype becomes text here, so it is never empty and is always sent: 0 becomes "0".
     */
    private static RecommendVideoRequest create(String pos, String act, String cid, String tid,
                                                String vid, String abid, String videoUid, String clickAc, int display,
                                                int count, String offset, String order, int vtype) {
        RecommendVideoRequest request = new RecommendVideoRequest();
        request.pos = pos;
        request.act = act;
        request.cid = cid;
        request.tid = tid;
        request.vid = vid;
        request.abid = abid;
        request.clickAc = clickAc;
        request.display = display;
        request.count = count;
        request.offset = offset;
        request.order = order;
        request.videoUid = videoUid;
        request.vtype = String.valueOf(vtype);
        return request;
    }

    /**
     * Private, so of is the only way to get an instance.
     */
    private RecommendVideoRequest() {
    }

    public static RecommendVideoRequest of(String pos, String act, String cid, int display,
                                           int count, String offset, String order, int vtype) throws InvalidParameterException {
        // A null or empty order falls back to ORDER_1, so fillParam always sends an order.
        if (order == null || TextUtils.isEmpty(order)) {
            order = ORDER_1;
        }
        return create(pos, act, cid, "", "", "", "", "", display, count, offset, order, vtype);
    }

    @Override
    protected void fillParam(Map<String, String> param) {
        // pos and act are put even when null; the other string fields are added only when
        // non-empty.
        param.put("pos", pos);
        param.put("act", act);
        if (!TextUtils.isEmpty(cid)) {
            param.put("cid", cid);
        }
        if (!TextUtils.isEmpty(tid)) {
            param.put("tid", tid);
        }
        if (!TextUtils.isEmpty(vid)) {
            param.put("vid", vid);
        }
        if (!TextUtils.isEmpty(abid)) {
            param.put("abid", abid);
        }
        if (!TextUtils.isEmpty(clickAc)) {
            param.put("click_ac", clickAc);
        }
        // display goes out in hexadecimal but count in decimal: 10 is sent as "a" for display and
        // as "10" for count. The DISPLAY constants, all below 10, look the same either way.
        param.put("display", Integer.toHexString(display));
        param.put("count", Integer.toString(count));
        if (!TextUtils.isEmpty(offset)) {
            param.put("offset", offset);
        }
        param.put("order", order);
        if (!TextUtils.isEmpty(videoUid)) {
            param.put("video_uid", videoUid);
        }
        if (!TextUtils.isEmpty(vtype)) {
            param.put("vtype", vtype);
        }
    }

    @Override
    protected Class<ChannelVideoInfoResponse> getResponseType() {
        return ChannelVideoInfoResponse.class;
    }

    @Override
    protected String getUrl() {
        return "http://api.video.example/video/list";
    }
}
