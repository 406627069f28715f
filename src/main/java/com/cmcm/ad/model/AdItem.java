package com.cmcm.ad.model;

import android.view.View;

import com.bytedance.sdk.openadsdk.t;
import com.cmcm.ad.base.api.entity.params.AdReportParams;

/**
 * View of one loaded ad, plus hooks to register its click view and bind the native ad.
 */
public interface AdItem {

    String getPosId();
    /**
     * 注册clickview
     * @param clickView 注册view
     * @param clickCallback 注册点击事件回调
     */
    void registerView(View clickView, AdClickListener clickCallback);

    /**
     * 绑定native广告
     * @param nativeAd native广告
     */
    void bindNativeAd(t nativeAd);

    /*
* 返回标题
*/
    String getTitle();


    /*
* 返回描述
*/
    String getDescription();


    /*
* 返回图片
*/
    String getIconUrl();


    /**
     * 是否是视频广告
     * @return 是返回ture
     */
    boolean isVideo();

    /*
* 返回广告类型
*/
    int getAdType();

    /**
     * 返回广告来源
     * @return 广告来源
     */
    int getSource();


    String getPackageName();

    /* 返回大图串接 */
    String getImageUrl();

    /**
     *
     * @return 图片宽度
     */
    int getWidth();
    /**
     *
     * @return 图片高度
     */
    int getHeight();


    String getButtonText();

    AdReportParams getAdInfo();

    int getStatus();

    int getVersion();



    /** The key that tells the ad apart from the others of its network. */
    String getAdKey();

    /** The ad's image URL; an ad without one cannot be shown. */
    String getUrl();

    /** -1314 when the network marks the ad expired. */
    int getExpireMark();

    /** -1314 when the network marks the ad invalid. */
    int getInvalidMark();
}
