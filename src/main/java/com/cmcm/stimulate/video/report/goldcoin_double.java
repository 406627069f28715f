/*
 * Builds one row of the coin-doubling report, in a table named after the SDK product name plus
 * _goldcoin_double. The constructor resets show, click and source to 0 and money and total to
 * empty strings. Chained setters then overwrite columns, with show writing the show_ad column.
 * syncReport logs the pending JSON before posting report to the background handler thread. The
 * SHOW_, CLICK_ and BUSINESS_TYPE_ constants are the byte codes callers pass in.
 */
package com.cmcm.stimulate.video.report;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.report2.ReportBase;
import com.cmcm.ad.common.util.BackgroundHandlerThread;
import com.cmcm.stimulate.util.RewardLog;

/**
 * 金币翻倍点击
 */

public class goldcoin_double extends ReportBase{
    public static final byte SHOW_TYPE_NEW_USER = 1;
    public static final byte SHOW_TYPE_NEW_USER_FIRST = 2;
    public static final byte SHOW_TYPE_DOUBLE_BUTTON = 3;
    public static final byte SHOW_TYPE_NO_DOUBLE_BUTTON = 4;

    public static final byte CLICK_COIN_DOUBLE = 1;
    public static final byte CLICK_MORE_TASK = 2;
    public static final byte CLICK_AD = 3;
    public static final byte CLICK_CLOSE = 4;

    public static final byte BUSINESS_TYPE_OPEN_NEWS_RED = 1;
    public static final byte BUSINESS_TYPE_CREATE_VIDEO_RED = 2;
    public static final byte BUSINESS_TYPE_CREATE_VIDEO_SIGNIN = 3;
    public static final byte BUSINESS_TYPE_CREATE_VIDEO_GIFT = 4;
    public static final byte BUSINESS_TYPE_CREATE_VIDEO_NOVEL = 5;

    public goldcoin_double() {
        setTableName(ServiceLocator.getAdSdk().getSdkConfig().getProductName() + "_goldcoin_double");
        setForceReportEnabled();
        reset();
    }

    /**
     * 重置字段
     */
    private void reset() {
        show((byte) 0);
        click((byte) 0);
        source((byte) 0);
        money("");
        total("");
    }

    //展示的类型
    public goldcoin_double show(byte show){
        set("show_ad",show);
        return this;
    }
    public goldcoin_double click(byte click){
        set("click",click);
        return this;
    }
    public goldcoin_double source(byte source){
        set("source",source);
        return this;
    }
    //上报获得金币数
    public goldcoin_double money(String money){
        set("money", money);
        return this;
    }
    //上报已获得的金币总数
    public goldcoin_double total(String total){
        set("total", total);
        return this;
    }

    /**
     * Sets only show, click and source. Money and total keep whatever was last set, or their
     * empty-string defaults.
     */
    public goldcoin_double fillData(byte show,byte click,byte source){
        show(show);
        click(click);
        source(source);
        return this;
    }

    public void syncReport() {
        // mJsonObj is the inherited pending row. When it is null only a placeholder message is
        // logged, and the report is still posted.
        RewardLog.e((mJsonObj == null ? "埋点是空":("金币翻倍 ==" + mJsonObj.toString())));
        BackgroundHandlerThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }
}
