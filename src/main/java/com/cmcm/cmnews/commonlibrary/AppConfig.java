/*
 * Exposes typed remote configuration values, each read from CloudConfig by module name and key
 * with a built-in default. A lazily created singleton holds no state of its own: every getter
 * calls one of five private typed readers, and all of them forward to CloudConfig with the same
 * fixed first argument. Boolean switches are stored as ints where only the value 1 means on; a few
 * settings come back as raw ints or strings for callers to interpret. The static init passes the
 * Context on to CloudConfig.
 */
package com.cmcm.cmnews.commonlibrary;

import android.content.Context;

import com.cmcm.cmnews.commonlibrary.internal.config.CloudConfig;

public class AppConfig {

    /**
     * Holder-class idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization guarantees that creation happens once even with several threads.
     */
    private static class InstanceHolder {
        private static final AppConfig INSTANCE = new AppConfig();
    }

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Only forwards the Context to CloudConfig.init; AppConfig keeps no reference to it, and every
     * getter below reads through the same CloudConfig.
     */
    public static void init(Context context) {
        CloudConfig.init(context);
    }

    /**
     * The def argument is handed through to CloudConfig as the fallback for the given module and
     * key, and the leading 3 is passed unchanged by every reader here.
     */
    private static String getString(final String module,
            final String key, final String def) {
        return CloudConfig.getString(3, module, key, def);
    }
    private static int getInt(final String module, final String key, final int def) {
        return CloudConfig.getInt(3, module, key, def);
    }
    private static long getLong(final String module, final String key, final long def) {
        return CloudConfig.getLong(3, module, key, def);
    }
    private static double getDouble(final String module, final String key, final double def) {
        return CloudConfig.getDouble(3, module, key, def);
    }
    private static boolean getBoolean(final String module, final String key, final boolean def) {
        return CloudConfig.getBoolean(3, module, key, def);
    }

    /**
     * Switch pattern used by every is...On method: the stored int is compared with 1, so cloud
     * values of 0, 2 or -1 all give false, and a default of 1 means on until the cloud sets
     * otherwise.
     */
    public boolean isGuideNewerSwitchOn() {
        return getInt("guide", "newer_switch", 1) == 1;
    }

    public boolean isGuideMySwitchOn() {
        return getInt("guide", "my_switch", 1) == 1;
    }

    public boolean isYellowTipsOn() {
        return getInt("yellow_tips", "switch", 1) == 1;
    }

    /**
     * Limits under yellow_tips and reading_tips default to 0.
     */
    public int getYellowTipsLimit() {
        return getInt("yellow_tips", "limit", 0);
    }

    public int getYellowTipsDisappearTime() {
        return getInt("yellow_tips", "disappear_time", 5);
    }

    public boolean isReadingCarefullyOn() {
        return getInt("reading_tips", "carefully_switch", 1) == 1;
    }

    public int getReadingCarefullyLimit() {
        return getInt("reading_tips", "carefully_limit", 0);
    }

    public String getReadingCarefullyText() {
        return getString("reading_tips", "carefully_writing", "认真阅读才能获得金币哦");
    }

    public boolean isReadingQuicklyOn() {
        return getInt("reading_tips", "quickly_switch", 1) == 1;
    }

    public int getReadingQuicklyLimit() {
        return getInt("reading_tips", "quickly_limit", 0);
    }

    public int getReadingQuicklyTime() {
        return getInt("reading_tips", "quickly_time", 10);
    }

    public String getReadingQuicklyText() {
        return getString("reading_tips", "quickly_writing", "快去阅读下一篇新闻赚金币哦");
    }

    /**
     * Default is 30 * 60 = 1800, read as a long through getLong.
     */
    public long getScheduleTime() {
        return getLong("schedule_rule", "time", 30 * 60L);
    }

    /**
     * getRecommendRequestCount, getRecommendRequestCountFeed and getRecommendRequestCountList all
     * read recommend_list/request with default 10, so they return the same setting.
     */
    public int getRecommendRequestCount() {
        return getInt("recommend_list", "request", 10);
    }

    public int getRecommendImpCount() {
        return getInt("recommend_list", "imp", 10);
    }

    /**
     * Unlike most task_tab switches this one defaults to 0, so the task tab is off unless the
     * cloud sets 1.
     */
    public boolean isTaskTabOn() {
        return getInt("task_tab", "task_tab_switch", 0) == 1;
    }

    public boolean isWheelDisplayOn() {
        return getInt("task_tab", "wheel_display_switch", 1) == 1;
    }

    public boolean isDownloadAppOn() {
        return getInt("task_tab", "download_app_switch", 1) == 1;
    }

    public boolean isCutterOn() {
        return getInt("task_tab", "cutter_switch", 1) == 1;
    }

    public boolean isVideoOn() {
        return getInt("task_tab", "video_switch", 1) == 1;
    }

    public boolean isReadTaskOn() {
        return getInt("task_tab", "read_task_switch", 1) == 1;
    }

    public boolean isInviteTaskOn() {
        // The key is read exactly as spelled, invate_task_switch.
        return getInt("task_tab", "invate_task_switch", 1) == 1;
    }

    public boolean isResultPageOn() {
        return getInt("task_tab", "resultpage_switch", 1) == 1;
    }

    public boolean isMyPageOn() {
        return getInt("task_tab", "mypage_switch", 1) == 1;
    }

    public boolean isInviteCodeFirstPageOn() {
        return getInt("invitecode_entry", "first_page_switch", 1) == 1;
    }
    public boolean isInviteCodeOn() {
        return getInt("invitecode_entry", "switch", 1) == 1;
    }

    /**
     * All four guide_permission tab switches default to 0, so these guides stay off unless turned
     * on remotely; max_times below defaults to 3.
     */
    public boolean isNewsTabGuideOn() {
        return getInt("guide_permission", "news_tab_switch", 0) == 1;
    }

    public boolean isTaskTabGuideOn() {
        return getInt("guide_permission", "task_tab_switch", 0) == 1;
    }

    public boolean isMyTabGuideOn() {
        return getInt("guide_permission", "my_tab_switch", 0) == 1;
    }

    public boolean isNovelTabGuideOn() {
        return getInt("guide_permission", "novel_tab_switch", 0) == 1;
    }
    public int getGuideMaxTimes() {
        return getInt("guide_permission", "max_times", 3);
    }

    /**
     * ad_show_interval defaults to 2; the same key and default appear under hom_list_ad further
     * down.
     */
    public boolean isRecommendListAdOn() {
        return getInt("recommend_list_ad", "switch", 1) == 1;
    }

    public int getRecommendListAdInterval() {
        return getInt("recommend_list_ad", "ad_show_interval", 2);
    }

    public boolean isWechatTipsOn() {
        return getInt("withdraw_tips", "wechat_tips", 1) == 1;
    }

    public int getRecommendRequestCountFeed() {
        return getInt("recommend_list", "request", 10);
    }

    public int getRecommendRequestCountList() {
        return getInt("recommend_list", "request", 10);
    }

    public boolean isUpdateTipsOn() {
        return getInt("update_tips", "switch", 1) == 1;
    }

    public int getUpdateTipsNewUserHours() {
        return getInt("update_tips", "new_user", 24);
    }

    public int getUpdateTipsIntervalHours() {
        return getInt("update_tips", "interval_time", 72);
    }

    /**
     * Defaults to 0, so the leave-time reward is off unless the cloud sets 1.
     */
    public boolean isLeaveTimeRewardOn() {
        return getInt("leavetime_reward", "switch", 0) == 1;
    }

    /**
     * Texts of the leave-time reward notification; getLeaveRewardType picks the claim report (0 or other).
     */
    public String getCountdownTitle() {
        return getString("leavetime_reward", "countdown_title", "时段奖励倒计时中");
    }

    public String getCountdownContent() {
        return getString("leavetime_reward", "countdown_content", "倒计时结束即可领取金币");
    }

    public String getReadyTitle() {
        return getString("leavetime_reward", "ready_title", "时段奖励可以领取啦");
    }

    public String getReadyContent() {
        return getString("leavetime_reward", "ready_content", "点击领取金币");
    }

    public String getFinishedTitle() {
        return getString("leavetime_reward", "finished_title", "时段奖励已全部领取");
    }

    public String getFinishedContent() {
        return getString("leavetime_reward", "finished_content", "看视频再领金币");
    }

    public int getLeaveRewardType() {
        return getInt("leavetime_reward", "type", 0);
    }

    /**
     * Null unless the cloud sets them; the notification dialog then uses its bundled strings.
     */
    public String getNotificationTips() {
        return getString("notification_switch", "tips", null);
    }

    public String getNotificationOpenText() {
        return getString("notification_switch", "open_text", null);
    }

    /**
     * Off by default; time defaults to 900 and coins to 3000.
     */
    public boolean isReadTimeRewardOn() {
        return getInt("readtime_reward", "switch", 0) == 1;
    }

    public int getReadTimeRewardTime() {
        return getInt("readtime_reward", "time", 900);
    }

    public int getReadTimeRewardCoins() {
        return getInt("readtime_reward", "coins", 3000);
    }

    /**
     * Off by default; time defaults to 5 and limit to 10.
     */
    public boolean isRewardBombOn() {
        return getInt("reward_bomb", "switch", 0) == 1;
    }

    public int getRewardBombTime() {
        return getInt("reward_bomb", "time", 5);
    }

    public int getRewardBombLimit() {
        return getInt("reward_bomb", "limit", 10);
    }

    /**
     * Returns the raw int (default 1) instead of a boolean, so callers compare it themselves;
     * getMainShow and getCmnewscnProfitSwitch follow the same style.
     */
    public int getSignTaskSwitch() {
        return getInt("sign_task", "switch", 1);
    }
    /**
     * hom_list_ad mirrors recommend_list_ad: on by default with interval 2, plus new_user_protect
     * defaulting to 0.
     */
    public boolean isHomListAdOn() {
        return getInt("hom_list_ad", "switch", 1) == 1;
    }

    public int getHomListAdInterval() {
        return getInt("hom_list_ad", "ad_show_interval", 2);
    }
    public int getHomListAdNewUserProtect() {
        return getInt("hom_list_ad", "new_user_protect", 0);
    }

    /**
     * The default is a JSON object text with numeric reward fields (title_reward 20, lottery
     * 20000, game 30000, video 50000, news 20000) and Chinese step texts; a cloud value replaces
     * the whole string, not single fields.
     */
    public String getNewUserGuideData() {
        String defValue = "{\n" +
                "\t\"title_reward\": 20,\n" +
                "\n" +
                "\t\"lottery_content\": \"1.玩转盘赚金币\",\n" +
                "\t\"lottery_reward\": 20000,\n" +
                "\t\"game_content\": \"2.玩游戏赚金币\",\n" +
                "\t\"game_reward\": 30000,\n" +
                "\t\"video_content\": \"3.看视频赚金币\",\n" +
                "\t\"video_reward\": 50000,\n" +
                "\n" +
                "\t\"news_reward\": 20000,\n" +
                "\t\"news_content1\": \"1.点击任意一篇新闻阅读正文\",\n" +
                "\t\"news_content2\": \"2.完整阅读正文即可获得金币红包\",\n" +
                "\t\"news_content3\": \"3.点击红包获得金币\"\n" +
                "}";
        return getString("new_user_guide_v2", "data", defValue);
    }

    public int getMainShow() {
        return getInt("main_setting", "main_show", 0);
    }

    public int getCmnewscnProfitSwitch() {
        return getInt("cmnewscn_task_profit_esoterica", "switch", 1);
    }

    /**
     * These three profit-entry strings pass an empty-string default, unlike the null defaults of
     * the notification texts.
     */
    public String getProfitIconPic() {
        return getString("cmnewscn_task_profit_esoterica", "icon_pich", "");
    }

    public String getProfitIconText() {
        return getString("cmnewscn_task_profit_esoterica", "icon_text", "");
    }

    public String getProfitH5Page() {
        return getString("cmnewscn_task_profit_esoterica", "h5_page", "");
    }

    /**
     * Tab labels default to bundled Chinese strings that a cloud value can override.
     */
    public String getTabNewsText() {
        return getString("main_page_content", "tab_news", "看点");
    }

    public String getTabTaskText() {
        return getString("main_page_content", "tab_task", "赚钱");
    }

    public String getTabMineText() {
        return getString("main_page_content", "tab_mine", "我的");
    }

    public String getTabNovelText() {
        return getString("main_page_content", "tab_novel", "免费小说");
    }

    /**
     * Wheel ad switches come back as strings with default "1", not as ints, so callers compare
     * text; only video_interval is an int, default 1.
     */
    public String getWheelAdVideoSwitch() {
        return getString("task_wheel_ad_turn", "video_switch", "1");
    }

    public int getWheelAdVideoInterval() {
        return getInt("task_wheel_ad_turn", "video_interval", 1);
    }

    public String getWheelAdVideoLoad() {
        return getString("task_wheel_ad_turn", "video_load", "1");
    }

    public String getWheelAdMobilePrompt() {
        return getString("task_wheel_ad_turn", "mobile_network_prompt", "1");
    }

    /**
     * Novel switches follow the int-equals-1 pattern and all default on.
     */
    public boolean isNovelAllOn() {
        return getInt("novel_setting", "all_switch", 1) == 1;
    }

    public boolean isNovelPopOn() {
        return getInt("novel_setting", "pop_switch", 1) == 1;
    }

    public boolean isNovelToastOn() {
        return getInt("novel_setting", "toast_switch", 1) == 1;
    }

    public boolean isNovelTabTipsOn() {
        return getInt("novel_setting", "tab_tips", 1) == 1;
    }

    public int getNovelPopTimes() {
        return getInt("novel_setting", "pop_times", 3);
    }

    public int getNovelInterval() {
        return getInt("novel_setting", "interval", 20);
    }

    public String getNovelPopTitle() {
        return getString("novel_setting", "pop_title", "阅读20章获得金币奖励");
    }

    public String getNovelPopOne() {
        return getString("novel_setting", "pop_one", "1.前往赚钱页面领取");
    }

    public String getNovelPopTwo() {
        return getString("novel_setting", "pop_two", "2.打开红包，赚取金币");
    }

    public int getTabAnimationTimes() {
        return getInt("task_tab_animation", "animation_times", 3);
    }

    /**
     * Reads module video, not task_tab_animation like its neighbors; default 180.
     */
    public int getRedPacketProgress() {
        return getInt("video", "red_packet_progress", 180);
    }

    /**
     * Default is the comma-separated list video,novels,cutter,wheel_display,download_app, returned
     * unsplit.
     */
    public String getTabAnimationPriority() {
        return getString("task_tab_animation", "priority_level", "video,novels,cutter,wheel_display,download_app");
    }

    /**
     * Reward amounts default to 15000, 20000, 25000, 30000 and 30000 in method order.
     */
    public int getRewardLottery() {
        return getInt("task_tab_animation", "reward_lottery", 15000);
    }

    public int getRewardDownload() {
        return getInt("task_tab_animation", "reward_download", 20000);
    }

    public int getRewardVideo() {
        return getInt("task_tab_animation", "reward_video", 25000);
    }

    public int getRewardGame() {
        return getInt("task_tab_animation", "reward_game", 30000);
    }

    public int getRewardNovel() {
        return getInt("task_tab_animation", "reward_novel", 30000);
    }
}
