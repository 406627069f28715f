/*
 * Describes one row of the cutter-ad statistics table. The table name is the SDK product name plus
 * a fixed suffix. The action and ad_type bytes are set through chainable setters, and syncReport
 * posts the upload to a background thread; the byte constants are the values those setters take.
 */
package com.cmcm.stimulate.knifegame.report;

import com.cmcm.ad.common.util.BackgroundHandlerThread;
import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.report2.ReportBase;

/**
 * <h1>统计表 </h1>
 * <li>新闻表前缀参考 cmnewscn</li>
 */
public class cmnewscn_tast_cutter_ad extends ReportBase {

    public static final int AD_RES_LOAD_REPORT_PROBABILITY = 20;

    //版本
    public static final byte VERSION = 1;
    //大卡
    public static final byte BIGCARD = 1;
    //视频
    public static final byte VIDEO = 2;
    //展示广告
    public static final byte KNIFE_SHOW_AD = 3;
    //点击广告
    public static final byte KNIFE_CLICK_AD = 4;
    //播放完成
    public static final byte KNIFE_VIDEO_COMPLETE=5;
    //关闭按钮
    public static final byte KNIFE_VIDEO_CLOSE = 6;

    /**
     * 初始化表信息
     */
    public cmnewscn_tast_cutter_ad() {
        // The name depends on the ad SDK's configured product, so ServiceLocator needs a
        // configured SDK when this object is constructed.
        setTableName(ServiceLocator.getAdSdk().getSdkConfig().getProductName() + "_tast_cutter_ad");
        setForceReportEnabled();
        // Starts both fields at 0, so a report sent without calling the setters still carries
        // them.
        reset();
    }

    /**
     * 重置所有字段
     */
    private void reset() {
        setAction((byte)0);
        setAdType((byte)0);
    }

    /**
     * ** 动作类型 **
     */
    public cmnewscn_tast_cutter_ad setAction(byte action) {
        set("action", action);
        // Returning this lets the setter calls chain before syncReport.
        return this;
    }
    
    /**
     * ** 广告类型 **
     */
    public cmnewscn_tast_cutter_ad setAdType(byte adType) {
        set("ad_type", adType);
        return this;
    }

    /**
     * 同步上报数据
     */
    public void syncReport(){
        // report() is passed to BackgroundHandlerThread rather than called on the caller's thread directly.
        BackgroundHandlerThread.post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the background thread, so it uploads whatever field values are set
                // by then.
                report();
            }
        });
    }



}
