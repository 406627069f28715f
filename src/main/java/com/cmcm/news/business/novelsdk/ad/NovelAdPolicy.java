/*
 * Decides whether the novel reader may show an ad and keeps the counters behind that decision.
 * NovelReadTracker calls back through the NovelReadObserver methods. loadRecord restores a book's
 * chapter count and last show time from NovelRecordDao, and the daily show count from preferences.
 * onChapterRead counts distinct chapters, and saveRecord writes the state back and clears the
 * session counters. canShowAd compares these counters with four cloud-configured thresholds, and
 * onAdEvent updates them when an ad shows or closes; one lazily created instance shares the fields
 * across all these calls.
 */
package com.cmcm.news.business.novelsdk.ad;

import android.os.SystemClock;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.api.sdk.init.CloudValueGetter;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.cmnews.commonlibrary.internal.sp.AppPreferences;
import com.cmcm.news.business.novelsdk.NovelManager;
import com.cmcm.news.business.novelsdk.NovelReadTracker;
import com.cmcm.news.business.novelsdk.bean.NovelReadBean;
import com.cmcm.news.business.novelsdk.listener.NovelReadObserver;
import com.cmcm.news.business.novelsdk.db.NovelRecordDao;
import com.cmcm.news.business.novelsdk.report.NovelReporter;
import com.cmcm.news.business.novelsdk.log.NovelLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NovelAdPolicy implements AdPolicy, NovelReadObserver {

    private static volatile NovelAdPolicy instance;
    private CloudValueGetter adConfig;//读取云配置工具
    private NovelReadTracker sdkConfig;//读取小说sdk的参数
    /**
     * Uptime in milliseconds of the last shown ad; 0 makes the time guard measure from boot.
     */
    private long lastShowTime;
    /**
     * Ads shown today, mirrored in preferences under novel_show_ad_cnt.
     */
    private int showAdCount;
    /**
     * Distinct chapters read since the last ad close or the last save.
     */
    private int readChapterCount;
    /**
     * Number of times canShowAd said yes this session; it is sent with the stats and zeroed in
     * saveRecord.
     */
    private int adTriggerCount;
    private int readDuration;
    private NovelRecordDao recordDao;
    /**
     * Holds the curChapter values already counted this session, so a reopened chapter is not
     * counted twice.
     */
    private List<Integer> readNovelIds;


    private NovelAdPolicy() {
        adConfig = AdSdkImpl.getInstance().getCloudValueGetter();
        sdkConfig = NovelReadTracker.getInstance();
        sdkConfig.setListener(this);

        recordDao = NovelRecordDao.getInstance();
        readNovelIds = new ArrayList<>();
        // Rows from an earlier day are purged once, when the singleton is built.
        recordDao.clearStaleRecord();
    }

    public static NovelAdPolicy getInstance() {
        if (instance == null) {
            synchronized (NovelAdPolicy.class) {
                if (instance == null) {
                    instance = new NovelAdPolicy();
                }
            }
        }
        return instance;
    }

    /**
     * 当前是否能够显示广告
     *
     * @return true 能显示 false 不能显示
     */
    @Override
    public boolean canShowAd() {

        int adStart = getAdStartChapter();
        int adInterval = getAdInterval();
        int adMax = getMaxAdCount();
        int timeProtect = getTimeProtectMinutes();

        boolean showAd = true;

        // Returns early when the recorded show count is above the daily cap.
        if (adMax < showAdCount) {
            NovelLog.logInfo("当日广告已达最大次数");
            showAd = false;
            return showAd;
        }

        int chapter = sdkConfig.getReadBean().curChapter;
        NovelLog.logInfo("chapter=" + chapter + "\tadStart=" + adStart + "\tadInterval=" + adInterval + "\t" + "adMax=" + adMax + "\t" + "timeProtect=" + timeProtect);
        int readFewChapterSize = readChapterCount;
        NovelLog.logInfo("readFewChapterSize=" + readFewChapterSize);
        // Example with the defaults: chapter 12, 3 new chapters and a last show 5 minutes ago give
        // 12>=10, 3>=3 and 5>=3, so an ad is allowed. At chapter 9 the first test already fails.
        showAd = showAd && chapter >= adStart;
        showAd = showAd && readFewChapterSize >= adInterval;
        // toMinutes truncates, so a gap of 2 min 59 s counts as 2 and still blocks with the
        // default of 3.
        long protectMin = TimeUnit.MILLISECONDS.toMinutes(SystemClock.elapsedRealtime() - lastShowTime);
        showAd = showAd && protectMin >= timeProtect;
        // Only a successful check adds a trigger.
        adTriggerCount = showAd ? adTriggerCount + 1 : adTriggerCount;
        return showAd;

    }

    /**
     * @return 广告开始的章节阈值 默认 10 章
     */
    @Override
    public int getAdStartChapter() {
        int adStart = 10;//第一次广告开始章节 默认 10 章
        // Each getter returns its hard-coded default when there is no cloud getter, and otherwise
        // passes that same default to getValue.
        if (adConfig == null)
            return adStart;
        adStart = adConfig.getValue(3, "cmnewscn_news_novels", "ad_start", 10);
        return adStart;
    }

    /**
     * @return 广告请求间隔的章节阈值 默认 3 章
     */
    @Override
    public int getAdInterval() {
        int adInterval = 3;//每一次广告的间隔阅读章数 默认 3
        if (adConfig == null)
            return adInterval;
        adInterval = adConfig.getValue(3, "cmnewscn_news_novels", "interval", 3);
        return adInterval;
    }

    /**
     * @return 广告在一天中可被触发的最大次数 默认50
     */
    @Override
    public int getMaxAdCount() {
        int adMax = 50;//每日最大广告请求次数 默认 50
        if (adConfig == null)
            return adMax;
        adMax = adConfig.getValue(3, "cmnewscn_news_novels", "max_ad", 50);
        return adMax;
    }

    /**
     * @return 广告显示后的时间保护期
     */
    @Override
    public int getTimeProtectMinutes() {
        int timeProtect = 3;//广告显示后的时间保护期 默认 3 分钟
        if (adConfig == null)
            return timeProtect;
        timeProtect = adConfig.getValue(3, "cmnewscn_news_novels", "time_protect", 3);
        return timeProtect;
    }

    /**
     * 接收到广告事件
     */
    @Override
    public void onAdEvent(String adEvent) {
        // The case strings match what RewardVideoAdapter forwards, and other values are ignored. A
        // null adEvent would throw a NullPointerException in this String switch.
        switch (adEvent){
            case "ad_show":
                recordAdShown();
                break;
            case "ad_close":
                resetChapterCount();
                break;
            default:
                break;
        }
    }

    /**
     * 重置观看视频后的章节数计数
     */
    private void resetChapterCount(){
        readChapterCount = 0;
    }

    /**
     * 记录广告展示的时间与展示次数
     */
    private void recordAdShown(){
        // 时间流逝：系统启动至今的毫秒数
        lastShowTime = SystemClock.elapsedRealtime();
        showAdCount++;
        // Written at once so the count survives a restart; clearStaleRecord sets this key back to
        // 0 when the stored rows are from an earlier day.
        AppPreferences.getInstance().put("novel_show_ad_cnt", showAdCount);
    }

    @Override
    public void loadRecord(NovelReadBean readBean) {
        showAdCount = (Integer) AppPreferences.getInstance().get("novel_show_ad_cnt", 0);
        long[] novelReadState = recordDao.queryReadState(readBean);
        // Only a found row restores state. Otherwise readChapterCount stays as saveRecord left it
        // (zero), and lastShowTime keeps its in-memory value.
        if (novelReadState[0] > 0) {
            readChapterCount = (int)novelReadState[1];
            lastShowTime = novelReadState[2];
            // A value ahead of the current uptime comes from before a reboot.
            if (lastShowTime > SystemClock.elapsedRealtime()) {
                lastShowTime = 0;
            }
        }
    }

    @Override
    public void onChapterRead(NovelReadBean readBean) {
        // 记录阅读时长
        readDuration += (Long.parseLong(readBean.preChapterReadEndTime) - Long.parseLong(readBean.preChapterReadStartTime));

        // 记录阅读的章节数目
        if (!readNovelIds.contains(readBean.curChapter)) {
            readChapterCount++;
            readNovelIds.add(readBean.curChapter);
        }

        NovelReporter.getInstance().report(NovelManager.getInstance().getApplication(), readBean.bookId, readBean.chapterId);
    }

    @Override
    public void saveRecord(NovelReadBean readBean) {
        // Stats go out before the counters are reset, with 0 as the error code; reportFailure
        // sends the same figures with the real code.
        StatsReporter.getInstance().reportStringPairInts(readBean.bookId, readBean.bookName, readNovelIds.size(), readDuration, adTriggerCount, 0);

        // Updates the book's row if one exists, otherwise inserts one.
        long[] novelReadState = recordDao.queryReadState(readBean);
        if (novelReadState[0] > 0) {
            recordDao.updateReadRecord(readBean, readChapterCount, lastShowTime);
        } else {
            recordDao.insertReadRecord(readBean, readChapterCount, lastShowTime);
        }

        // Only the session counters are cleared. lastShowTime and showAdCount are kept, so the
        // time guard and the daily cap carry over to the next book or session.
        readNovelIds.clear();
        readChapterCount = 0;
        adTriggerCount = 0;
        readDuration = 0;
    }

    @Override
    public void reportFailure(NovelReadBean readBean, int errorCode, String message) {
        StatsReporter.getInstance().reportStringPairInts(readBean.bookId, readBean.bookName, readNovelIds.size(), readDuration, adTriggerCount, errorCode);
    }
}
