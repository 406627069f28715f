/*
 * Describes one row of the cutter gold-coin statistics table, holding action, value, money, tips
 * and times. The constructor names the table after the SDK product, enables forced reporting and
 * zeroes every field. Callers chain setters, then call syncReport, which queues report() on a
 * background thread. The byte constants give action codes for starting and ending a game, plus
 * failure codes.
 */
package com.cmcm.stimulate.knifegame.report;

import com.cmcm.ad.common.util.BackgroundHandlerThread;
import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.report2.ReportBase;

/**
 * <h1>统计表 </h1>
 * <li>新闻表前缀参考 cmnewscn</li>
 */
public class cmnewscn_tast_cutter_goldcoin extends ReportBase {
    public static final int AD_RES_LOAD_REPORT_PROBABILITY = 20;
    //版本
    public static final byte VERSION = 1;

    //开始游戏
    public static final byte STARTGAME = 1;
    //游戏结束
    public static final byte ENDGAME = 2;

    //下载失败
    public static final byte RET_FAIL_DOWNLOAD_FAIL = 4;
    //下载路径为空
    public static final byte RET_FAIL_DOWNLOAD_PATH_NULL = 3;

    //异常退出
    public static final byte RET_FAIL_EXCEPTION = 5;



    /**
     * 初始化表信息
     */
    public cmnewscn_tast_cutter_goldcoin() {
        // Same naming scheme as the ad table: product name plus "_tast_cutter_goldcoin".
        setTableName(ServiceLocator.getAdSdk().getSdkConfig().getProductName() + "_tast_cutter_goldcoin");
        setForceReportEnabled();
        reset();
    }

    /**
     * 重置所有字段
     */
    private void reset() {
        // Resets all five fields, so every report carries each column even if a setter is skipped.
        setAction((byte) 0);
        setValue((byte) 0);
        // money and times are strings, so they reset to "0", while the byte fields reset to 0.
        setMoney("0");
        setTips((byte)0);
        setTimes("0");
    }

    /**
     *  ** 动作 **
     */
    public cmnewscn_tast_cutter_goldcoin setAction(byte action) {
        set("action", action);
        // Returning this allows chaining, e.g. new
        // cmnewscn_tast_cutter_goldcoin().setAction(STARTGAME).setMoney("10").syncReport().
        return this;
    }

    /**
     *  ** 数值 **
     */
    public cmnewscn_tast_cutter_goldcoin setValue(byte value) {
        set("value", value);
        return this;
    }

    /**
     *  ** 金钱 **
     */
    public cmnewscn_tast_cutter_goldcoin setMoney(String money) {
        set("money", money);
        return this;
    }

    /**
     *  ** 提示 **
     */
    public cmnewscn_tast_cutter_goldcoin setTips(byte tips) {
        set("tips", tips);
        return this;
    }

    /**
     *  ** 次数 **
     */
    public cmnewscn_tast_cutter_goldcoin setTimes(String times) {
        set("times", times);
        return this;
    }







    /**
     * 同步上报数据
     */
    public void syncReport(){
        // report() runs through BackgroundHandlerThread, not directly on the caller's thread. Setters called
        // after this may race with the upload.
        BackgroundHandlerThread.post(new Runnable() {
            @Override
            public void run() {
                // Executes on the background thread and sends the values held at that moment.
                report();
            }
        });
    }





}
