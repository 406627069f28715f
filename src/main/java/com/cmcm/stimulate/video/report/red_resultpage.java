/*
 * Builds one row of the news red-packet result page report, in a table named after the SDK product
 * name plus _news_red_resultpage. The constructor resets resultpage, cionnum and cionnum_double to
 * 0, and chained setters overwrite them through the inherited set. syncReport posts report to the
 * background handler thread. The ACTION_ constants are int codes from 1 to 10 that name
 * result-page events.
 */
package com.cmcm.stimulate.video.report;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.report2.ReportBase;
import com.cmcm.ad.common.util.BackgroundHandlerThread;

/**
 * 新闻红包结果页
 */
public class red_resultpage extends ReportBase {
    private int resultpage;
    private int cionnum;

    public static final int ACTION_SHOW_NORMAL_PAGE = 1;//展示普通红包
    public static final int ACTION_SHOW_DOUBLE_BUTTON = 2;//展示翻倍按钮
    public static final int ACTION_CLICK_DOUBLE_BUTTON = 3;//点击翻倍按钮
    public static final int ACTION_SHOW_DOUBLE_PAGE = 4;//展示翻倍页面
    public static final int ACTION_CLICK_TASK_BUTTON = 5;//点击任务按钮
    public static final int ACTION_CLICK_TASK_BUTTON_IN_DOUBLE_PAGE = 6;
    public static final int ACTION_NETWORK_ERROR = 7;//网络不佳
    public static final int ACTION_CLICK_CLOSE = 8;//点关闭
    public static final int ACTION_SHOW_FIRST_USER = 9;//首次出现
    public static final int ACTION_CLICK_CLOSE_IN_FRST_USER = 10;//首次出现点关闭

    public red_resultpage() {
        setTableName(ServiceLocator.getAdSdk().getSdkConfig().getProductName() + "_news_red_resultpage");
        setForceReportEnabled();
        reset();
    }

    /**
     * 重置字段
     */
    private void reset() {
        // Runs from the constructor, so all three columns hold 0 before any setter is called.
        resultpage(0);
        cionnum(0);
        cionnum_double(0);
    }
    public red_resultpage resultpage(int resultpage){
        set("resultpage",resultpage);
        return this;
    }
    public red_resultpage cionnum(int cionnum){
        set("cionnum",cionnum);
        return this;
    }
    public red_resultpage cionnum_double(int cionnum_double){
        set("cionnum_double",cionnum_double);
        return this;
    }
    /**
     * Leaves cionnum_double untouched, so it stays 0 unless cionnum_double is called separately.
     * For example, fillData(3, 50) sends resultpage 3, cionnum 50 and cionnum_double 0.
     */
    public red_resultpage fillData(int resultpage, int cionnum){
        resultpage(resultpage);
        cionnum(cionnum);
        return this;
    }
    /**
     * Hands report() to BackgroundHandlerThread.post instead of calling it on the current thread.
     */
    public void syncReport() {

        BackgroundHandlerThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }
}
