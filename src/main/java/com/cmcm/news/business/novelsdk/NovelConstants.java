/*
 * Names the cloud config table, keys and defaults used for novel ads, plus a key and default for a
 * shown-ad counter.
 */
package com.cmcm.news.business.novelsdk;

/**
 * 小说配置项常量类
 */
public interface NovelConstants {

    interface AdConfigKeys {

        /**
         * NovelManager reads UPD_NOTIFY_CNT_KEY from this table, with cloud type 3, to set the
         * novel push limit.
         */
        String CONFIG_TABLE_NAME = "cmnewscn_news_novels";

        int CONFIG_VERSION = 3;

        String SHOW_KEY = "show";
        String AD_START_KEY = "ad_start";
        String INTERVAL_KEY = "interval";
        String MAX_AD_KEY = "max_ad";
        String TIME_PROTECT_KEY = "time_protect";
        String UPD_NOTIFY_CNT_KEY = "upd_notify_cnt";

        int INTERVAL_DEFAULT = 10;
        int AD_START_DEFAULT = 3;
        int MAX_AD_DEFAULT = 50;
        int SHOW_COUNT_DEFAULT = 3;
        int TIME_PROTECT_DEFAULT = 0;
        /**
         * Default passed with that read, giving a push limit of 5.
         */
        int UPD_NOTIFY_CNT_DEFAULT = 5;

    }

    interface ShowAdKeys {

        String SHOW_AD_CNT_KEY = "novel_show_ad_cnt";

        int DEFAULT_SHOW_AD_CNT = 0;
    }

}
