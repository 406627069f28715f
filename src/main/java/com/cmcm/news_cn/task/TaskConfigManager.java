/*
 * Keeps a singleton that maps task keys to numeric ids and ids to drawable icons, plus a list of
 * enabled ids that TaskAdapter reads for each row. init must run first to fill both maps.
 * refreshEnabledTypes then takes a semicolon-separated list of comma-separated key groups, either
 * fresh from AppConfig on a new calendar day or from the remainder cached in PreferenceStore. It
 * enables the ids of the first group and stores the rest, so each call on the same day advances
 * one group.
 */
package com.cmcm.news_cn.task;

import android.text.TextUtils;

import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.PreferenceStore;
import com.cmcm.news_cn.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务列表栏 gif图配置管理类
 * 单例模式 请使用getInstance()拿到对象
 */

public class TaskConfigManager {

    private static TaskConfigManager instance;                      // 单例对象

    private static final String KEY_WHEEL_DISPLAY = "wheel_display"; // 抽奖
    private static final String KEY_DOWNLOAD_APP = "download_app";   // 下载
    private static final String KEY_VIDEO = "video";                 // 观看视频
    private static final String KEY_CUTTER = "cutter";               // 游戏
    private static final String KEY_NOVELS = "novels";               // 阅读小说

    /**
     * Filled only by initKeyMap; before init no key resolves, and refreshEnabledTypes enables
     * nothing.
     */
    private Map<String, Integer> typeIdByKey = new HashMap<>();      // 通过字段key 获取ID
    private Map<Integer, Integer> iconResByType = new HashMap<>();   // 通过ID 获取图片资源Res
    private List<Integer> enabledTypes = new ArrayList<>();          // 启用中的任务ID

    /**
     * 私有化构造方法
     */
    private TaskConfigManager() {
    }

    /**
     * getInstance 方式实例化该类
     */
    public static TaskConfigManager getInstance() {
        if (instance == null) {
            synchronized (TaskConfigManager.class) {
                if (instance == null) {
                    instance = new TaskConfigManager();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化工作
     */
    public void init() {

        /*
          构建字段与任务ID的映射关系
         */
        initKeyMap();

        /*
          通过ID指定加载的图片
         */
        initIconMap();
    }


    /**
     * 获取当前任务的图片ICON
     */
    public Integer getIconRes(int type) {
        if (iconResByType == null) {
            return null;
        }
        // Returns null for an id without an icon, so callers must not unbox the result blindly.
        return iconResByType.get(type);
    }


    /**
     * 当前type 对应的任务是否启用
     */
    public boolean isTypeEnabled(int type) {
        // Linear scan; the Integer is unboxed for the comparison, so values compare by number.
        for (Integer id : enabledTypes) {
            if (id == type) {
                return true;
            }
        }
        return false;
    }


    /**
     * 外部调用接口 刷新启用中的任务列表
     */
    public void refreshEnabledTypes() {

        // 清空历史
        enabledTypes.clear();

        /*
         功能说明：
         1. 如果上次获取配置不是今天, 则启用配置文件中的animation, 并记录获取时间;
         2. 如果上次获取配置是今天, 则启用之前缓存的animation;

         取出第一段启用, 剩余部分保存为新的缓存
         */

        // (1) 判断上次获取配置的时间, 是否是同一天
        long lastGetTime = PreferenceStore.getTaskGifDownloadTimestamp();
        String animation;
        // The timestamp is written only when the config is re-read, so it marks the first refresh
        // of each day, compared by year, month and day of month in the default time zone.
        boolean needUpdate = !isSameDay(new Date(System.currentTimeMillis()), new Date(lastGetTime));
        if(needUpdate) {
            animation = AppConfig.getInstance().getTabAnimationPriority();  // (1.1) 不是同一天, 则启用配置文件中的animation
            PreferenceStore.setTaskGifDownloadTimestamp(System.currentTimeMillis()); // (1.2) 保存下载时间
        } else {
            animation = PreferenceStore.getTaskGifRest();                   // (2.1) 同一天, 沿用之前缓存的数据
        }

        // (2) 如果配置项为空则不再继续分辨
        if (TextUtils.isEmpty(animation)){
            // Every early return leaves enabledTypes empty, since it was cleared above, and leaves
            // the stored remainder unchanged.
            return;
        }

        String[] allNear = animation.split(";");
        // split drops trailing empty strings, so an input made only of semicolons, such as ";;",
        // yields an empty array.
        if (allNear.length <= 0) {
            return;
        }

        // (4) 开始分辨最近一次显示的活动GIF
        String currentNear = allNear[0];         // 最近一次需要显示的gif集合
        if (TextUtils.isEmpty(currentNear)){
            return;
        }

        // 此时 currentNear 为","号隔开的任务字段
        String[] ids = currentNear.split(",");
        // Unknown keys are skipped. Example: "video,cutter;novels;download_app" enables 14 and 15
        // and stores "novels;download_app"; a second call on the same day enables 58 and stores
        // "download_app".
        for (String k : ids){
            Integer type = typeIdByKey.get(k);
            if (type != null) {
                enabledTypes.add(type);
            }
        }


        /*
        保存剩余的配置项, 供之后使用
         */
        StringBuilder sb = new StringBuilder();
        // Rejoins groups 1..n-1 with ';'. With a single group the stored remainder becomes empty,
        // so later refreshes that day return at the emptiness check with nothing enabled.
        for(int i = 1; i < allNear.length; i++) {
            sb.append(allNear[i]);
            if(i < allNear.length -1) {
                sb.append(";");
            }
        }

        PreferenceStore.setTaskGifRest(sb.toString());
    }

    /**
     * 两个日期是否在同一天
     */
    private boolean isSameDay(Date now, Date resetDate) {
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(now);
        Calendar resetCal = Calendar.getInstance();
        resetCal.setTime(resetDate);
        boolean isSameYear = nowCalendar.get(Calendar.YEAR) == resetCal.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && nowCalendar.get(Calendar.MONTH) == resetCal.get(Calendar.MONTH);
        return isSameMonth && nowCalendar.get(Calendar.DAY_OF_MONTH) == resetCal.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * 根据字段 构建映射关系
     */
    private void initKeyMap() {
        // These ids are compared with the TaskItem ids parsed in TaskAdapter and are also the keys
        // of iconResByType.
        typeIdByKey.put(KEY_WHEEL_DISPLAY, 12);               // 抽奖
        typeIdByKey.put(KEY_DOWNLOAD_APP, 13);                // 下载
        typeIdByKey.put(KEY_VIDEO, 14);                       // 视频
        typeIdByKey.put(KEY_CUTTER, 15);                      // 游戏
        typeIdByKey.put(KEY_NOVELS, 58);            // 阅读小说
    }


    /**
     * 根据任务ID构建图片资源
     */
    private void initIconMap() {
        iconResByType.put(12, R.drawable.task_item_icon_lottery_gif);
        iconResByType.put(13, R.drawable.task_item_icon_download_gif);
        iconResByType.put(14, R.drawable.task_item_icon_video_gif);
        iconResByType.put(15, R.drawable.task_item_icon_game_gif);
        iconResByType.put(58, R.drawable.task_item_icon_novel_gif);  // 阅读小说
    }

}
