/*
 * Builds one row of the rewarded-video event report, stored in a table named after the SDK product
 * name plus _encouge_video. Setters write columns through the inherited set and return this, so
 * calls can be chained. The constructor resets every column to 0 or an empty string, and
 * syncReport sends the row from the background handler thread. The SOURCE_, CLICK_ and ACTION_
 * constant groups are the byte codes callers pass to source, click and action.
 */
package com.cmcm.stimulate.video.report;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.report2.ReportBase;
import com.cmcm.ad.common.util.BackgroundHandlerThread;

/**
 * 激励视频上报
 */

public class encouge_video extends ReportBase{
    public static final byte SOURCE_TYPE_DOUBLE_COIN = 1;
    public static final byte SOURCE_TYPE_TASK_VIDEO = 2;
    public static final byte SOURCE_TYPE_KNIFE_VIDEO = 3;
    public static final byte SOURCE_TYPE_VIDEO_DOUBLE = 4;
    public static final byte SOURCE_TYPE_VIDEO_SIGNIN = 5;
    public static final byte SOURCE_TYPE_VIDEO_GIFT = 6;
    public static final byte SOURCE_TYPE_VIDEO_QG_NOVEL = 7;

    public static final byte CLICK_TYPE_CLICK_AD = 1;
    public static final byte CLICK_TYPE_CLICK_4G_SURE = 2;
    public static final byte CLICK_TYPE_CLICK_4G_CANCEL = 3;
    public static final byte CLICK_TYPE_CLICK_USER_QUIT = 4;

    public static final byte ACTION_TYPE_REQUEST_AD = 1;
    public static final byte ACTION_TYPE_REQUEST_RESULT = 2;
    public static final byte ACTION_TYPE_SHOW_VIDEO = 3;
    public static final byte ACTION_TYPE_SHOW_4G = 4;
    public static final byte ACTION_TYPE_VIDEO_DONE = 5;
    public static final byte ACTION_TYPE_VIDEO_ERROR = 6;

    /**
     * The defaults are set in the constructor after the table name, so columns no setter touches
     * still go out as 0 or an empty string.
     */
    public encouge_video() {
        setTableName(ServiceLocator.getAdSdk().getSdkConfig().getProductName() + "_encouge_video");
        setForceReportEnabled();
        reset();
    }

    private void reset() {
        action(0);
        click((byte)0);
        source((byte)0);
        wait_time("");
        error("");
    }

    public encouge_video action(int action){
        set("action",action);
        return this;
    }
    public encouge_video click(byte click){
        set("click",click);
        return this;
    }
    /**
     * The source value is stored under the column name scene, not source.
     */
    public encouge_video source(byte source){
        set("scene",source);
        return this;
    }
    public encouge_video error(String error){
        set("error", error);
        return this;
    }

    public encouge_video wait_time(String waitTime){
        set("wait_time", waitTime);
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
