/*
 * Typed getters and setters over the AppPreferences singleton, one string key per value. Each
 * setter puts a boolean, int, long or String, and the matching getter asks for it back with a
 * default and casts the returned Object to that same type. init passes the context to
 * AppPreferences, which every other method reaches through getInstance(). The count-style getters
 * pass -1 as their default, while timestamps, video play time and the leave-reward state pass 0.
 */
package com.cmcm.cmnews.commonlibrary;

import android.content.Context;

import com.cmcm.cmnews.commonlibrary.internal.sp.AppPreferences;

/**
 * 功能:  SharedPreference服务
 */
public class PreferenceStore {
    //是否显示新用户金币引导弹窗
    private static final String NEW_USER_COIN_DIALOG_KEY = "SP_KEY_NEW_USER_FIRST_SHOW_COIN_DIALOG";

    private static final String NEW_OPEN_KEY = "sp_key_new_open";

    //当天角标提示出现个数的限制
    private static final String YELLOW_TIPS_LIMIT_KEY = "sp_key_yellow_tips_limit";

    //用户初次使用app时间
    private static final String FIRST_ENTER_APP_KEY = "sp_key_first_enter_app";

    //权限请求的限制程度
    private static final String PERMISSION_LIMIT_KEY = "sp_key_permission_limit";

    //检查应用市场更新时间计时
    private static final String CHECK_UPDATE_TIME_KEY = "sp_key_check_update_time";

    //领金币爆炸广告当天领取数量
    private static final String REWARD_BOMB_COUNTS_KEY = "sp_key_reward_bomb_counts";

    //小说广告弹窗时间
    private static final String NOVEL_POP_TIME_KEY = "sp_key_novel_pop_time";

    //小说广告弹窗次数
    private static final String NOVEL_POP_COUNTS_KEY = "sp_key_novel_pop_counts";


    //视频播放时间
    private static final String VIDEO_PLAY_TIME_KEY = "sp_key_video_play_time";

    //视频播放开始时间
    private static final String VIDEO_PLAY_START_TIME_KEY = "sp_key_video_play_start_time";

    //视频播放结束时间
    private static final String VIDEO_PLAY_END_TIME_KEY = "sp_key_video_play_end_time";

    //任务中心功能引导配置文件的下载时间戳
    private static final String TASK_GIF_DOWNLOAD_TIMESTAMP_KEY = "sp_key_task_gif_config_download_timestamp";

    //任务中心功能引导配置文件内容
    private static final String TASK_GIF_REST_KEY = "sp_key_task_gif_config_rest";

    /**
     * 初始化方法
     *
     * @param context App上下文
     */
    public static void init(Context context) {
        AppPreferences.getInstance().init(context);
    }

    /**
     * 设置新用户第一次领金币引导已经弹出引导弹窗
     *
     * @param isShown true:表示已经弹过
     */
    public static void setNewUserCoinDialogShown(boolean isShown) {
        // Stored as a boolean; isNewUserCoinDialogShown casts the result back to Boolean, so this
        // key must only ever be written with a boolean.
        AppPreferences.getInstance().put(NEW_USER_COIN_DIALOG_KEY, isShown);
    }

    public static boolean isNewUserCoinDialogShown() {
        // Asks with false as the default, and the (Boolean) cast then unboxes whatever comes back.
        Object isShown = AppPreferences.getInstance().get(NEW_USER_COIN_DIALOG_KEY, false);
        return (Boolean) isShown;
    }

    /**
     * 设置app新打开标记
     *
     * @param isNewOpen 新打开标记
     */
    public static void setNewOpen(boolean isNewOpen) {
        AppPreferences.getInstance().put(NEW_OPEN_KEY, isNewOpen);
    }

    /**
     * 获取app新打开标记，默认为true
     */
    public static boolean isNewOpen() {
        Object isNewOpen = AppPreferences.getInstance().get(NEW_OPEN_KEY, true);
        return (Boolean) isNewOpen;
    }

    /**
     * 设置当天角标提示出现个数
     *
     * @param count 数量
     */
    public static void setYellowTipsLimit(int count) {
        AppPreferences.getInstance().put(YELLOW_TIPS_LIMIT_KEY, count);
    }

    public static int getYellowTipsLimit() {
        // -1 is the default passed here and for the other counters (permission, reward bomb, novel
        // pop counts), so a stored 0 and the default stay distinct values.
        Object limit = AppPreferences.getInstance().get(YELLOW_TIPS_LIMIT_KEY, -1);
        return (int) limit;
    }

    /**
     * 用户初次使用app时间
     *
     * @param time 时间
     */
    public static void setFirstEnterAppTime(long time) {
        // Must stay a long: the getter's 0L default and (long) cast expect a Long, and an Integer
        // written to this key would fail that cast.
        AppPreferences.getInstance().put(FIRST_ENTER_APP_KEY, time);
    }

    /**
     * 获取用户初次使用时间
     */
    public static long getFirstEnterAppTime() {
        Object resetGroupId = AppPreferences.getInstance().get(FIRST_ENTER_APP_KEY, 0L);
        return (long) resetGroupId;
    }

    /**
     * 设置当天权限申请的次数
     *
     * @param count 次数
     */
    public static void setPermissionLimit(int count) {
        AppPreferences.getInstance().put(PERMISSION_LIMIT_KEY, count);
    }

    public static int getPermissionLimit() {
        // Same -1 default and int cast as the yellow-tips limit; the setter must keep writing an
        // int.
        Object limit = AppPreferences.getInstance().get(PERMISSION_LIMIT_KEY, -1);
        return (int) limit;
    }

    /**
     * 检查应用市场更新时间计时
     *
     * @param time 时间戳
     */
    public static void setCheckUpdateTime(long time) {
        AppPreferences.getInstance().put(CHECK_UPDATE_TIME_KEY, time);
    }

    public static long getCheckUpdateTime() {
        // 0L default with a long cast, matching the long written by setCheckUpdateTime.
        Object time = AppPreferences.getInstance().get(CHECK_UPDATE_TIME_KEY, 0L);
        return (long) time;
    }

    /**
     * 设置领币爆炸广告总的次数
     *
     * @param count 次数
     */
    public static void setRewardBombCounts(int count) {
        AppPreferences.getInstance().put(REWARD_BOMB_COUNTS_KEY, count);
    }

    public static int getRewardBombCounts() {
        Object count = AppPreferences.getInstance().get(REWARD_BOMB_COUNTS_KEY, -1);
        return (int) count;
    }

    /**
     * 设置视频播放时间
     *
     * @param time 时间
     */
    public static void setVideoPlayTime(int time) {
        // Play time is an int, unlike the start and end timestamps stored as long beside it;
        // setter and getter types have to change together.
        AppPreferences.getInstance().put(VIDEO_PLAY_TIME_KEY, time);
    }

    public static int getVideoPlayTime() {
        // Default 0 here, not the -1 the counters use.
        Object count = AppPreferences.getInstance().get(VIDEO_PLAY_TIME_KEY, 0);
        return (int) count;
    }


    /**
     * 设置视频播放开始时间
     *
     * @param time 时间戳
     */
    public static void setVideoPlayStartTime(long time) {
        AppPreferences.getInstance().put(VIDEO_PLAY_START_TIME_KEY, time);
    }

    public static long getVideoPlayStartTime() {
        // Start and end timestamps both default to 0L and are cast to long, so callers can
        // subtract them directly.
        Object count = AppPreferences.getInstance().get(VIDEO_PLAY_START_TIME_KEY, 0L);
        return (long) count;
    }

    /**
     * 设置视频播放结束时间戳
     *
     * @param time 时间戳
     */
    public static void setVideoPlayEndTime(long time) {
        AppPreferences.getInstance().put(VIDEO_PLAY_END_TIME_KEY, time);
    }

    public static long getVideoPlayEndTime() {
        Object count = AppPreferences.getInstance().get(VIDEO_PLAY_END_TIME_KEY, 0L);
        return (long) count;
    }

    /**
     * 获取小说弹窗初始时间
     */
    public static long getNovelPopTime() {
        Object time = AppPreferences.getInstance().get(NOVEL_POP_TIME_KEY, 0L);
        return (long) time;
    }

    /**
     * 设置小说广告弹窗时间
     *
     * @param time 时间
     */
    public static void setNovelPopTime(long time) {
        // Same long type as getNovelPopTime above reads back; the pop count is kept separately as
        // an int.
        AppPreferences.getInstance().put(NOVEL_POP_TIME_KEY, time);

    }

    /**
     * 记录小说广告弹窗次数
     *
     * @param count 次数
     */
    public static void setNovelPopCounts(int count) {
        AppPreferences.getInstance().put(NOVEL_POP_COUNTS_KEY, count);
    }

    public static int getNovelPopCounts() {
        // -1 default like the other counters.
        Object counts = AppPreferences.getInstance().get(NOVEL_POP_COUNTS_KEY, -1);
        return (int) counts;
    }

    /**
     * 下载任务中心引导配置信息时间戳
     *
     * @param timestamp 时间戳
     */
    public static void setTaskGifDownloadTimestamp(long timestamp) {
        AppPreferences.getInstance().put(TASK_GIF_DOWNLOAD_TIMESTAMP_KEY, timestamp);
    }

    public static long getTaskGifDownloadTimestamp() {
        Object timestamp = AppPreferences.getInstance().get(TASK_GIF_DOWNLOAD_TIMESTAMP_KEY, 0L);
        // 0L default and long cast, matching the long stored by setTaskGifDownloadTimestamp.
        return (long) timestamp;
    }

    /**
     * 保存任务中心功能引导配置信息
     *
     * @param configContent 配置文件内容
     */
    public static void setTaskGifRest(String configContent) {
        AppPreferences.getInstance().put(TASK_GIF_REST_KEY, configContent);
    }

    public static String getTaskGifRest() {
        // Asks with a null default; casting null to String is allowed, so a null result reaches
        // the caller unchanged and must be handled there.
        Object configContent = AppPreferences.getInstance().get(TASK_GIF_REST_KEY, null);
        return (String) configContent;
    }

    //离开时段红包状态 0计时中 1可领取 2已领取
    public static void setLeaveRewardState(int state) {
        // The key is an inline literal rather than a constant, so the getter below must use the
        // identical string.
        AppPreferences.getInstance().put("sp_key_leave_reward_state", state);
    }

    public static int getLeaveRewardState() {
        // Unboxes straight to int, with 0 as the default state.
        return (int) AppPreferences.getInstance().get("sp_key_leave_reward_state", 0);
    }
}
