/*
 * Sends named analytics events through Baidu's StatService.onEvent, each static method pairing a
 * fixed event id with a label that is either a fixed description or built from the caller's
 * arguments. Most methods use the Context they are given. The reward-video methods take no Context
 * and use the application context held in Initialise.application, so that field must be set before
 * they run.
 */
package com.dordetra.sdk.utils;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.dordetra.sdk.Initialise.Initialise;

public class StatEvents {

    public static void logEnter(Context context) {
        StatService.onEvent(context, "SDK_ENTER", "进入小说");
    }

    public static void logPageView(Context context) {
        StatService.onEvent(context, "SDK_PV", "章节消费");
    }

    /**
     * The application context is used here, so the event can be logged from code that has no
     * Activity at hand, as long as Initialise.application is already set.
     */
    public static void logRewardShow() {
        StatService.onEvent(Initialise.application.getApplicationContext(), "SDK_reward_show", "激励视频展示");
    }

    public static void logRewardComplete() {
        StatService.onEvent(Initialise.application.getApplicationContext(), "SDK_reward_complete", "激励视频播放完成");
    }

    public static void logRewardEffective() {
        StatService.onEvent(Initialise.application.getApplicationContext(), "SDK_reward_effect", "激励视频验证奖励_有效");

    }

    public static void logRewardIneffective() {
        StatService.onEvent(Initialise.application.getApplicationContext(), "SDK_reward_uneffect", "激励视频验证奖励_无效");

    }
    //书架开始
    public static void logBookShelfInsert(Context context) {
        StatService.onEvent(context, "BookShelf_Insert_Book", "书架点击添加书籍");
    }

    public static void logBookShelfDelete(Context context) {
        StatService.onEvent(context, "Bookshelf_Delete_Book", "书架删除书籍");
    }

    /**
     * The label is the category string itself, so each distinct category shows up as its own label
     * under one event id.
     */
    public static void logBookStoreCategory(Context context, String category) {
        StatService.onEvent(context, "BookStore_Category", category);
    }
    //书架结束

    //书城开始
    public static void logRecommendBanner(Context context, int position) {
        // The position is appended to a fixed prefix, so each banner slot gets a separate label.
        StatService.onEvent(context, "BookRecommend_Banner", "位置：" + position);
    }

    public static void logRecommendDirect(Context context, String title) {
        StatService.onEvent(context, "BookRecommend_Direct", title);
    }

    public static void logRecommendHead(Context context, String title) {
        StatService.onEvent(context, "BookRecommend_Head", title);
    }

    public static void logRecommendBook(Context context, String title, int position) {
        // Title and position are joined with " : ", so a book titled "A" at position 3 is logged
        // with the label "A : 3".
        StatService.onEvent(context, "BookRecommend_Book", title +" : " + position);
    }
    //书城结束



    //详细信息开始
    public static void logCoverRead(Context context) {
        StatService.onEvent(context, "Cover_Read_Immediately", "封面点击立即阅读");
    }

    public static void logCoverInsertBookshelf(Context context) {
        StatService.onEvent(context, "Cover_Insert_Bookshelf", "封面点击加入书架");
    }

    public static void logCoverCatalog(Context context) {
        StatService.onEvent(context, "Cover_Catalog", "封面点击目录");
    }
    //详细信息结束


    //详细列表开始
    public static void logTabulationInsertBook(Context context) {
        StatService.onEvent(context, "Tabulation_Insert_Book", "列表页加入书架");
    }
    //详细列表结束


    //排行榜开始
    public static void logBillboardInsertBook(Context context, String direction) {
        StatService.onEvent(context, "Billboard_Insert_Book", "榜单加入书架");
    }
    //排行榜结束


    //阅读开始
    public static void logFinishRecommend(Context context, int position) {
        // The clicked position is appended to the fixed text, one label per recommendation slot.
        StatService.onEvent(context, "Finish_Recommend", "阅读完结页推荐点击: " + position);
    }

    public static void logReadingCatalogDisplay(Context context) {
        StatService.onEvent(context, "Reading_Catalog_Display", "阅读页目录展示");
    }
    //阅读结束

}
