/*
 * Keeps the ad SDK objects, a weak reference to the current Activity and two flags in one
 * process-wide singleton. onActivityChanged stores the Activity and pulls the loader, reward video
 * and gate from adSdk. showRewardVideo registers a callback that sets rewardVideoCached once a
 * video is cached. checkAndShowAd and showAdWithActivity read ReadingState, the gate and that flag
 * to decide whether to show the video. When a video finishes playing, the flag is cleared and
 * another video is requested. The report methods pass book and chapter data to reporter when it is
 * set.
 */
package com.dordetra.sdk.modules.read.worker

import android.app.Activity
import com.dordetra.sdk.bean.UpBookInfo
import com.dordetra.sdk.bean.UpChapterInfo
import com.dordetra.sdk.modules.read.event.RefreshEvent
import com.dordetra.sdk.modules.read.k.AutoReadSetting
import com.dordetra.sdk.modules.read.k.ReadingState
import com.dordetra.sdk.utils.StatEvents
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

object AdManager {

    /**
     * Must be assigned before onActivityChanged runs; otherwise adLoader, rewardVideoAd and
     * interstitialAd stay null and every show path does nothing.
     */
    @JvmField
    var adSdk: com.cmcm.ads.AdProvider? = null//广告 SDK接入

    @JvmField
    var reporter: com.cmcm.ads.listener.AdLoadListener? = null//数据上报工具类

    var adLoader: com.cmcm.ads.reward.RewardAdProvider? = null//广告加载器

    var rewardVideoAd: com.cmcm.ads.reward.RewardVideoAd? = null//激励视频广告

    var interstitialAd: com.cmcm.ads.reward.RewardGate? = null

    /**
     * Held weakly so this singleton does not keep a closed Activity alive; get() may return null.
     */
    var activityRef: WeakReference<Activity>? = null

    /**
     * Set true only by onRewardVideoAdCache and set false in onVideoComplete.
     */
    var rewardVideoCached = false//激励视频广告是否加载完成

    /**
     * Set false each time showRewardVideo runs and true in onVideoAdClose.
     */
    var videoAdPlaying = false//激励视频广告是否已关闭

    /**
     * A null activity keeps the previous reference, but the SDK objects are still fetched again.
     */
    fun onActivityChanged(activity: Activity?) {
        if (activity != null) {
            activityRef = WeakReference(activity)
        }

        if (adSdk != null) {
            adLoader = adSdk?.getAdFactory()//广告加载器
            rewardVideoAd = adLoader?.getAd()//激励视频广告
            interstitialAd = adLoader?.getGate()
        }
    }

    /**
     * 广告展示
     *
     * @return true if the current screen can be turned over, false if the scheduled ad is displayed
     */
    fun checkAndShowAd(): Boolean {
        // For example, with chapterCount 10, groupNumber 3, childTotal 12 and indexNumber 11, a
        // cached video with an allowing gate posts AD_CANSHOW and returns false; with groupNumber
        // 9, the last chapter, it returns true.
        if (ReadingState.position.groupNumber != -1
                && ReadingState.position.groupNumber != ReadingState.chapterCount - 1) {
            if ((ReadingState.position.indexNumber == ReadingState.position.childTotal - 1 || ReadingState.changed)) {
                if (interstitialAd != null && interstitialAd!!.isAllowed(false)) {
                    if (rewardVideoCached) {
                        EventBus.getDefault().post(RefreshEvent(AutoReadSetting.RefreshType.AD_CANSHOW))
                        return false
                    }
                }
            }
        }
        return true
    }

    fun reportBookInfo() {
        reporter?.onSuccess(UpBookInfo().apply {
            val book = ReadingState.book
            bookAuthor = book?.author?.name
            bookId = book?.id
            bookIntro = book?.description
            bookName = book?.name
            bookWordCnt = book?.word_count
            // Both this count and latestChapter come from book.sequence; the count is 0 when the
            // book or sequence is null.
            bookReadCnt = book?.sequence?.toLong() ?: 0
            bookTag = book?.category
            // True only when attribute is exactly "finish", so a null book reports false.
            bookFinished = book?.attribute == "finish"
            latestChapter = book?.sequence
        })
    }

    fun reportChapterInfo() {
        reporter?.onSuccess(UpChapterInfo().apply {
            val chapter = ReadingState.currentChapter
            chapterId = chapter?.id
            chapterName = chapter?.name
            // groupNumber is zero-based, so group 0 is reported as chapter 1.
            curChapter = ReadingState.position.groupNumber + 1
            chapterWordCnt = chapter?.word_count.toString()
            // Both times are in epoch seconds; the end time is the moment of the report.
            preChapterReadStartTime = ReadingState.startTimeSeconds.toString()
            preChapterReadEndTime = (System.currentTimeMillis() / 1000).toString()
        })
    }

    fun stopReport() {
        reporter?.onCache(null)
    }

    fun reportError(code: Int, message: String?) {
        reporter?.onError(code, message)
    }

    /**
     * Returns true only when the gate allows and a video is already cached. If the gate allows but
     * nothing is cached, it starts caching and returns false. Either way, changed is reset first.
     */
    fun tryShowRewardVideo(): Boolean {
        ReadingState.changed = false
        interstitialAd?.let {
            if (it.isAllowed(false)) {
                if (rewardVideoCached) {
                    return true
                } else showRewardVideo()
            }
        }
        return false
    }

    /**
     * Needs a live, non-finishing Activity and isAllowed(true) on the gate. It only registers the
     * callback, so readiness is known later through rewardVideoCached.
     */
    fun showRewardVideo() {
        videoAdPlaying = false
        val activity = activityRef?.get()
        activity?.let {
            if (!it.isFinishing) {
                interstitialAd?.let {
                    if (it.isAllowed(true)) {
                        rewardVideoAd?.setCallback(object : com.cmcm.ads.reward.RewardVideoCallback() {
                            /**
                             * 视频广告缓存成功
                             */
                            override fun onRewardVideoAdCache() {
                                rewardVideoCached = true
                            }

                            override fun onError(code: Int, message: String) {
                            }

                            override fun onRewardVideoAdResource() {
                            }
                        })
                    }
                }
            }
        }
    }

    fun showAdWithActivity() {
        val activity = activityRef?.get()
        // With a cached video, this shows it. Otherwise, when the gate allows, it falls back to
        // showRewardVideo so the next call can find one cached.
        if (activity != null && !activity.isFinishing) {//激励视频广告
            interstitialAd?.let {
                if (it.isAllowed(false)) {
                    if (rewardVideoCached) {
                        rewardVideoAd?.showAd(activity, object : com.cmcm.ads.reward.RewardVideoListener {

                            override fun onVideoAdShow() { //激励视频广告展示时回调
                                StatEvents.logRewardShow()
                            }

                            override fun onVideoComplete() {//激励视频广告播放完成时回调
                                // Clearing the flag before requesting another video keeps
                                // checkAndShowAd from showing the ad again until the new video is
                                // cached.
                                rewardVideoCached = false//视频广告是否缓存完毕
                                ReadingState.changed = false
                                StatEvents.logRewardComplete()
                                showRewardVideo()
                            }

                            override fun onRewardVerify(isEffect: Boolean, code: Int, message: String?) { //激励视频广告奖励验证回调
                                if (isEffect) {
                                    StatEvents.logRewardEffective()
                                } else {
                                    StatEvents.logRewardIneffective()
                                }
                            }

                            override fun onVideoAdClose() {//激励视频广告关闭时回调
                                videoAdPlaying = true
                            }

                            override fun onVideoAdClick() {
                            }

                            override fun onError(code: Int, message: String) {
                            }
                        })
                    } else {
                        showRewardVideo()
                    }
                }
            }
        }
    }

}
