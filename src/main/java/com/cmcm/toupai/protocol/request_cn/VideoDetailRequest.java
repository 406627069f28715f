/*
 * Builds a detail request for either one video or one album from the detail endpoint, and the
 * response is parsed as a ChannelVideoInfoResponse. The two factories each set only one of the two
 * IDs, so the parameters carry pos, whichever ID was given, and the current time.
 */
package com.cmcm.toupai.protocol.request_cn;

import android.text.TextUtils;

import com.cmcm.toupai.protocol.base.BaseRequest;
import com.cmcm.toupai.protocol.reponse.ChannelVideoInfoResponse;

import java.util.Map;

public class VideoDetailRequest extends BaseRequest<ChannelVideoInfoResponse> {
    private String mPos = "10";
    private String mVid = null;
    private String mAlbumID = null;

    private VideoDetailRequest(String pos, String vid, String albumID) {
        mPos = pos;
        mVid = vid;
        mAlbumID = albumID;
    }

    public static VideoDetailRequest createVideoDetailRequest(String pos, String vid) {
        return new VideoDetailRequest(pos, vid, null);
    }

    public static VideoDetailRequest createAlbumDetailRequest(String pos, String albumID) {
        return new VideoDetailRequest(pos, null, albumID);
    }

    @Override
    protected void fillParam(Map<String, String> param) {
        param.put("pos", mPos);
        // An empty or null ID is left out, so an album request sends abid and no vid.
        if (!TextUtils.isEmpty(mVid)) {
            param.put("vid", mVid);
        }

        if (!TextUtils.isEmpty(mAlbumID)) {
            param.put("abid", mAlbumID);
        }

        // ctime is the current time in whole seconds, taken fresh each time the parameters are
        // filled.
        param.put("ctime", String.valueOf((System.currentTimeMillis() / 1000)));
    }

    @Override
    protected Class<ChannelVideoInfoResponse> getResponseType() {
        return ChannelVideoInfoResponse.class;
    }

    @Override
    protected String getUrl() {
        return RequestConstants.API_HOST + RequestConstants.DETAIL_URL;
    }
}
