/*
 * Maps the source tags that callers pass for interstitials to ad posid strings, and holds those
 * tags plus a shared timeout. getPosid is what InterstitialAdHelper uses to pick the posid to
 * fetch, so only tags with a case there lead to a real request.
 */
package com.cmcm.stimulate.turntable.Utils;

import android.text.TextUtils;

import com.cmcm.ad.api.ad.AdListener;

/**
 * 插屏公共类
 */

public class InterstitialAdUtil {

    public static final int KEY_FROM_UNKNOWN = 0;                   //其他
    public static final int KEY_FROM_APPLOCK = 1;                   //应用锁
    public static final int KEY_FROM_JUNK_STAND_RESULT = 2;         //清理结果页
    public static final int KEY_FROM_PROCESS_STAND = 3;             //省电结果页
    public static final int KEY_FROM_VIRUS_SEAR_KILL = 4;           //防病毒查杀结果页
    public static final int KEY_FROM_SPACE_CLEAN = 5;               //空间清理结果页
    public static final int KEY_FROM_CPU_CLEAN = 6;                 //cpu温度查杀结果页
    public static final int KEY_FROM_SAVE_POWER_CLEAN = 8;          //省电
    public static final int KEY_FROM_NOTIFICATION_CLEAN = 9;        //通知管理 清理页
    public static final int KEY_FROM_NOTIFICATION_CLEAN_POSTID = 108;        //通知管理 清理页 posid
    public static final int KEY_FROM_TURNTABLE = 109;     //探照灯抽奖页
    public static final int KEY_FROM_QUSHURU = 110;     //趣输入小图（老样式）
    public static final int KEY_FROM_QUSHURU_BIG = 111; //趣输入大图（新样式）
    public static final int KEY_FROM_KNIFE_GAME = 113; //砍一刀
    public static final int KEY_FROM_REWARD_VIDEO_RESULT = 114; //应景视频结果页
    public static final int KEY_FROM_NEWS_RESULT = 115; //文术领币成功后红包奖励弹窗页
    public static final int KEY_FROM_SIGN_RESULT = 116; //签到页面

    //插页广告超时
    public static final long DEFAULT_CAN_SHOW_TIME = 3 * 1000;

    /**
     * Only the six result-page tags 2, 3, 4, 5, 6 and 8 are passed on, each as its decimal string,
     * for example 6 becomes "6". Any other tag is ignored.
     */
    public static void setState(int from) {
        switch (from) {
            case KEY_FROM_JUNK_STAND_RESULT:
                saveInterstitialData(KEY_FROM_JUNK_STAND_RESULT + "");
                break;
            case KEY_FROM_PROCESS_STAND:
                saveInterstitialData(KEY_FROM_PROCESS_STAND + "");
                break;
            case KEY_FROM_VIRUS_SEAR_KILL:
                saveInterstitialData(KEY_FROM_VIRUS_SEAR_KILL + "");
                break;
            case KEY_FROM_SPACE_CLEAN:
                saveInterstitialData(KEY_FROM_SPACE_CLEAN + "");
                break;
            case KEY_FROM_CPU_CLEAN:
                saveInterstitialData(KEY_FROM_CPU_CLEAN + "");
                break;
            case KEY_FROM_SAVE_POWER_CLEAN:
                saveInterstitialData(KEY_FROM_SAVE_POWER_CLEAN + "");
                break;

        }
    }


    private static void saveInterstitialData(String from) {
        if (TextUtils.isEmpty(from)) {
            return;
        }
    }

    /**
     * Returns null for KEY_FROM_UNKNOWN and for every tag without a case, such as the result-page
     * tags 2 to 9, so the fetch then gets a null posid. Example: tag 109 gives DA_ZHUAN_PAN.
     */
    public static String getPosid(int tag) {
        if( tag == KEY_FROM_UNKNOWN){
            return null;
        }
        switch (tag) {
            case KEY_FROM_TURNTABLE:
                return StimulatePosId.DA_ZHUAN_PAN;
            case KEY_FROM_QUSHURU:
                return StimulatePosId.QU_SHU_RU;
            case KEY_FROM_QUSHURU_BIG:
                return StimulatePosId.QU_SHU_RU_BIG;
            case KEY_FROM_KNIFE_GAME:
                return StimulatePosId.QU_SHU_RU_KNIFE_GAME;
            case KEY_FROM_REWARD_VIDEO_RESULT:
                return StimulatePosId.POSID_VIDEO_COIN_RESULT;
            case KEY_FROM_NEWS_RESULT:
                return StimulatePosId.POSID_NEWS_COIN_RESULT;
            case KEY_FROM_SIGN_RESULT:
                return StimulatePosId.POSID_SIGNIN;

            default:
                return null;

        }
    }

    public static void reportInterstitial(int tag,AdListener ad,int viewStyle){
        if(ad == null){
            return;
        }
    }
}
