/*
 * Model of a channel video list response as parsed from JSON; the string flags more and reset are
 * read through two helpers, and each helper has its own default for a missing value.
 */
package com.cmcm.toupai.protocol.reponse;

import com.cmcm.toupai.protocol.base.BaseResponse;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelVideoInfoResponse extends BaseResponse implements Serializable {

    public List<ChannelVideoInfo> data = new ArrayList<>();
    public String upack;
    public String ttl;
    public String offset;
    // 服务端接口返回  1 等复加载 0 无需复加载
    public String more;
    // 客户端使用提示
    public String tips;
    //   1 需要先清空已有数据，在进行本次数据的渲染
    public String reset;

    public int count;

    /**
     * A missing more flag means more data is available; otherwise only the exact string 1 does.
     */
    public boolean haveMore() {
        if (more == null) {
            return true;
        }
        return more.equals("1");
    }

    /**
     * A missing reset flag means keep existing data.
     */
    public boolean isResetData() {
        if (reset == null) {
            return false;
        }
        return reset.equals("1");
    }
}
