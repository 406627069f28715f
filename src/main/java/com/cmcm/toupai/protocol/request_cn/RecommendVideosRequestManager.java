/*
 * Keeps one shared, lazily created list of recommended videos and hands the videos out one at a
 * time in rotation. requestRecomendVideoList first clears the list. On a background task it then
 * either reloads the saved response from the file cache, if the stored expiry has not passed, or
 * fetches a new batch from the server and saves that response with a new expiry. Both paths
 * replace the shared list and then fire the callback. getChannelVideoInfo reads the list together
 * with the index that the clearing step resets.
 */
package com.cmcm.toupai.protocol.request_cn;

import android.text.TextUtils;

import com.cmcm.toupai.protocol.base.BaseRequest;
import com.cmcm.toupai.protocol.base.GsonObject;
import com.cmcm.toupai.protocol.cache.FileCache;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.cmcm.toupai.protocol.preferences.GgSettings;
import com.cmcm.toupai.protocol.reponse.ChannelVideoInfoResponse;
import com.cmcm.toupai.protocol.video.RecommendVideoRequest;
import com.cmcm.toupai.util.TaskPoster;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.LinkedList;
import java.util.List;

/**
 * 统一调用接口请求“为你推荐”的对应数据
 */

public class RecommendVideosRequestManager {

    /**
     * Passed as the count argument of the server request.
     */
    private static final int MAXCOUNT = 10;
    public static final int INSERT_POSITION = 6;//新增数据，插入的位置

    /**
     * Starts as an empty LinkedList, and a successful cache read or fetch with items swaps in the
     * list from that response.
     */
    private List<ChannelVideoInfo> mVideoInfoList = null;
    /**
     * Next position for getChannelVideoInfo; it goes back to 0 when the list is cleared or the
     * index runs past the end.
     */
    private int mCurrentIndex = 0;
    private String mOffset;
    private static RecommendVideosRequestManager sInstance;

    public interface LoadRecommendDataCallback {
        public void onLoadDataComplete();
    }


    private RecommendVideosRequestManager() {
        mVideoInfoList = new LinkedList<ChannelVideoInfo>();
    }

    /**
     * Builds the single instance on the first call and returns that same instance on every later
     * call.
     */
    public static RecommendVideosRequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new RecommendVideosRequestManager();
        }
        return sInstance;
    }

    public void requestRecomendVideoList(final LoadRecommendDataCallback callback) {
        // Clearing the list first means getChannelVideoInfo returns null until a load replaces the
        // list.
        if (mVideoInfoList != null && !mVideoInfoList.isEmpty()) {
            mVideoInfoList.clear();
            mCurrentIndex = 0;
        }

        TaskPoster.post(new Runnable() {
            @Override
            public void run() {

                //先读缓存，如果没过期，则直接显示
                boolean canShowFromCache = false;
                // Expiry is stored in seconds, so the current time is converted to seconds too;
                // for example, a response saved at second 1000 with ttl 3600 is reused through
                // second 4600.
                long currentTimeStamp = System.currentTimeMillis() / 1000;
                if (currentTimeStamp <= GgSettings.getRecommendVideosExpiredTime()) {
                    //如果未过期，则从缓存中读取数据进行展示
                    byte[] data = FileCache.getInstance().readBytes("RecommendVideoCache");
                    try {
                        // Missing cache bytes or bad JSON throw here, and the catch lets control
                        // fall through to the network request.
                        String cacheContent = new String(data, "utf-8");
                        ChannelVideoInfoResponse cacheResponse = parseResponse(cacheContent);
                        mVideoInfoList = cacheResponse.data;
                        canShowFromCache = true;
                        if (callback != null) {
                            callback.onLoadDataComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //如果过期，或者缓存中没有数据，则从服务器中加载数据
                if (!canShowFromCache) {
                    RecommendVideoRequest.of(RequestConstants.POS_CM_RECOMMEND, "1", "0", 1,
                            MAXCOUNT,null,null,1).request(new BaseRequest.Listener<ChannelVideoInfoResponse>() {
                        @Override
                        public void onSuccess(ChannelVideoInfoResponse response) {

                            List<ChannelVideoInfo> data = response.data;
                            // An empty or missing list leaves the shared list as it is, but the
                            // response is still cached below.
                            if (data != null && data.size() > 0) {
                                mVideoInfoList = data;
                                for (ChannelVideoInfo d : data) {
                                    // Copies the response-level upack onto each item, and player
                                    // reports later read it back through getUPack.
                                    d.setUPack(response.upack);
                                }
                            }

                            //加载成功后统一写入缓存
                            try {
                                String serializedString = new Gson().toJson(response);
                                if (FileCache.getInstance().put("RecommendVideoCache", serializedString.getBytes("utf-8"))) {
                                    // The default lifetime is one hour; a numeric ttl from the
                                    // server replaces it, and a non-numeric ttl is ignored.
                                    long validTime = 3600;
                                    if (!TextUtils.isEmpty(response.ttl)) {
                                        try {
                                            validTime = Long.valueOf(response.ttl);
                                        } catch (Exception e) {
                                        }
                                    }
                                    // The expiry is updated only when the cache write succeeded.
                                    GgSettings.setRecommendVideosExpiredTime(System.currentTimeMillis() / 1000 + validTime);
                                }
                            } catch (Exception e) {

                            }

                            if (callback != null) {
                                callback.onLoadDataComplete();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // The callback also fires on failure so that the caller stops waiting;
                            // the list stays as it was after the clearing step.
                            if (callback != null) {
                                callback.onLoadDataComplete();
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Returns the item at the current index and advances the index, wrapping to the start; for
     * example, with 3 items successive calls return items 0, 1, 2, 0. Returns null when the list
     * is empty.
     */
    public Object getChannelVideoInfo() {

        if (mVideoInfoList.size() <= 0)
            return null;

        if (mCurrentIndex >= mVideoInfoList.size()) {
            mCurrentIndex = 0;
        }

        return mVideoInfoList.get(mCurrentIndex++);
    }

    /**
     * A parse error propagates into the caller's catch.
     */
    private ChannelVideoInfoResponse parseResponse(String json)
            throws JsonSyntaxException {
        return GsonObject.fromJson(json, ChannelVideoInfoResponse.class);
    }


}
