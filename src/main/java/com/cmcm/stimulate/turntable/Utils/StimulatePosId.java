/*
 * Posid strings that getPosid returns and the ad SDK receives as the placement to fetch;
 * GOLD_GET_PAGE and QU_SHU_RU hold the same value, so a posid alone cannot tell them apart.
 */
package com.cmcm.stimulate.turntable.Utils;

public interface StimulatePosId {
    String GOLD_GET_PAGE = "3358101";
    String SEARCH_SCENE = "3358102";//搜索页
    String QU_SHU_RU = "3358101";//趣输入2.0
    String QU_SHU_RU_BIG = "3358103";//趣输入2.0
    String QU_SHU_RU_KNIFE_GAME = "3527104";//砍刀管理2.0
    String DA_ZHUAN_PAN = "3527103";//大转盘积分
    String POSID_KNIFE_GAME = "3527107";//砍刀
    String POSID_VIDEO_COIN = "3527110";//普通视频积分
    String POSID_DOUBLE_VIDEO_COIN = "3527109";//双倍视频积分
    String POSID_VIDEO_COIN_RESULT = "3527105";//视频结果页双倍积分
    String POSID_NEWS_COIN_RESULT = "3527106";//文术结果页双倍积分
    String POSID_NEWS_DOUBLE_VIDEO_COIN = "3527108";//文术双倍视频积分
    String POSID_SIGNIN = "3527111";//签到
}
