/*
 * Loads a count of ads for a position id and delivers the results through the listener passed to
 * setLoadListener.
 */
package com.cmcm.ad.model;

import android.content.Context;

public interface AdLoader {

    /**
     * 加载广告
     */

    void loadAd(Context c, String posId, int count);

    /**
     * 通过这个接口来传入一个广告加载回调监听器
     * @param loadListener 广告加载回调
     */
    void setLoadListener(AdLoadListener loadListener);

}
