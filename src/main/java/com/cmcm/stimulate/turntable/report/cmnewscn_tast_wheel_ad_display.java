/*
 * Builds one row of a report table for the ad wheel. The constructor names the table from the
 * SDK's product name plus a fixed suffix, enables forced reporting and zeroes the action, source
 * and ad_type fields. Callers chain the setters, each writing one named field through the base
 * class and returning the same object. They then call syncReport, which hands report() to a
 * background handler thread.
 */
package com.cmcm.stimulate.turntable.report;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.report2.ReportBase;
import com.cmcm.ad.common.util.BackgroundHandlerThread;

public class cmnewscn_tast_wheel_ad_display extends ReportBase {
    /**
     * 广告资源上报概率
     */
    public static final int AD_RES_LOAD_REPORT_PROBABILITY = 20;


    public static final byte VERSION = 1;

    /**
     * 广告位标识
     */
    public static final byte FULL_SCREEN = 2;          // 全屏
    public static final byte BIG_CARD_AD = 1;          // 大卡

    /**
     * 广告事件标识
     */
    public static final byte WHEEL_SHOW_AD = 3;    // 转盘展示
    public static final byte WHEEL_FAIL_AD = 4;    // 转盘失败
    public static final byte WHEEL_CLICK_AD = 5;   // 转盘点击


    public cmnewscn_tast_wheel_ad_display() {
        setTableName(ServiceLocator.getAdSdk().getSdkConfig().getProductName() + "_tast_wheel_ad_display");
        setForceReportEnabled();
        reset();
    }


    /**
     * Sets all three fields to zero, so each field has a value before any setter runs.
     */
    private void reset() {
        setAction((byte) 0);
        setSource((byte) 0);
        setAdType((byte) 0);
    }

    /**
     * 广告事件
     */
    public cmnewscn_tast_wheel_ad_display setAction(byte action) {
        set("action", action);
        return this;
    }

    /**
     * 场景
     */
    public cmnewscn_tast_wheel_ad_display setSource(byte source) {
        set("source", source);
        return this;
    }

    public cmnewscn_tast_wheel_ad_display setAdType(byte adType) {
        set("ad_type", adType);
        return this;
    }

    /**
     * 同步上报
     */
    public void syncReport() {
        // report() is not called directly on the caller's stack. It is wrapped in a Runnable and
        // handed to BackgroundHandlerThread.post.
        BackgroundHandlerThread.post(new Runnable() {
            @Override
            public void run() {
                // This runs later on the background thread and reads the fields at that moment, so
                // setters called after syncReport but before this runs can change what is sent.
                report();
            }
        });
    }
}
