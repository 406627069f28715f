/*
 * Tracks how far the reader has paged by listening on EventBus for progress changes and adding
 * signed page steps to cursor. start registers the view and resets cursor, and stop unregisters
 * it, so events arrive only between those calls. A second start while still registered changes
 * nothing. Each PROGRESS_CHANGE compares the current ReadingState position with lastPostion in
 * getDistence, which also resets cursor to zero when the reader jumps instead of paging. The view
 * can also consume the touches that reach it while interrupte is set.
 */
package com.dordetra.sdk.modules.read.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.dordetra.sdk.modules.read.event.LoadEvent
import com.dordetra.sdk.modules.read.event.RefreshEvent
import com.dordetra.sdk.modules.read.k.AutoReadSetting.RefreshType
import com.dordetra.sdk.modules.read.k.ReadingState
import com.dordetra.sdk.modules.read.page.Position
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

class Section2Container: FrameLayout {

    /**
     * Net page steps since start or since the last chapter jump; goes negative when paging
     * backward.
     */
    var cursor = 0

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Position seen at the previous progress event. It is first set by the first PROGRESS_CHANGE,
     * so getDistence must not run before that.
     */
    lateinit var lastPostion: Position

    private fun log(string: String) {
        Log.i("Section", string)
    }

    @Subscribe
    fun onEvent(event: RefreshEvent) {
        when (event.type) {
            RefreshType.CHAPTER_REFRESH -> log("CHAPTER_REFRESH ${event.position}")
            RefreshType.FONT_REFRESH -> log("FONT_REFRESH ${event.position}")
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoadEvent) {
        when (event.status) {
            LoadEvent.LoadStatus.PROGRESS_CHANGE -> {
                log("position ${ReadingState.position}")
                // On the first event, lastPostion equals the current position, so the step is 0
                // and cursor is unchanged.
                if (::lastPostion.isInitialized.not()) lastPostion = ReadingState.position
                val distence = getDistence()
                cursor += distence
                log("cursor $cursor")


            }
        }
    }

    /**
     * Returns the signed step from lastPostion to the current position and always moves
     * lastPostion to the current one. Within the same group, going from index 3 to 5 gives 2, and
     * from 5 to 3 gives -2. Moving to a later group counts as 1 only when leaving the last child
     * (index childTotal-1, e.g. 9 of 10). Any other move is a jump that sets cursor to 0 and
     * returns 0.
     */
    private fun getDistence(): Int {
        var distence = 1 //1为默认的正向移动
        val curPosition = ReadingState.position
        if (lastPostion.groupNumber == curPosition.groupNumber) { // === same section
            distence = curPosition.indexNumber - lastPostion.indexNumber //distence can be negative
        } else if (lastPostion.groupNumber < curPosition.groupNumber) {  //===== to next
            if (lastPostion.indexNumber == lastPostion.childTotal - 1) distence = 1 //last to next
            else { //skip
                distence = 0
                cursor = distence
                lastPostion = curPosition
                log("跳章了 last = $lastPostion : curr = $curPosition")
            }
        } else if (lastPostion.indexNumber == 0 && curPosition.indexNumber != 0) { //next to last
            distence = -1
        } else { //back skip
            distence = 0
            cursor = distence
            lastPostion = curPosition
            log("跳章了 last = $lastPostion : curr = $curPosition")
        }
        lastPostion = curPosition
        return distence
    }



    fun start() {
        log("start")
        // The registration check makes repeated start calls harmless; cursor is reset only when
        // registration actually happens.
        if (EventBus.getDefault().isRegistered(this).not()) {
            EventBus.getDefault().register(this)
            cursor = 0
            loadAd()
        }
    }

    fun stop() {
        log("stop")
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    @Volatile
    private var adContainer: ViewGroup? = null
    @Volatile
    private var adLoaded = false
    private var adCallback: ((ViewGroup?) -> Unit)? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private fun loadAd(type: Int = 0) {
        log("loadAD")
        adLoaded = true

    }

    //置 true 阻止所有触摸点击事件
    var interrupte = false

    /**
     * Returning interrupte consumes the touch events that reach this container when true, and
     * leaves them to the parent when false.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (interrupte) log("block touch")
        return interrupte
    }

    private fun showAd() {
        synchronized(this) {
            log("show ad $adContainer : $adLoaded")
            if (adContainer != null) {
                interrupte = true
                onAdFinished()
            } else {
                adCallback = { if (it != null) onAdFinished() }

                if (adContainer == null && adLoaded.not()) loadAd()
            }
        }
    }

    /**
     * Only the single-argument overload passes through here; addView calls that carry layout
     * params, such as those made during XML inflation, do not.
     */
    override fun addView(child: View?) {
        super.addView(child)
        val map = HashMap<String, String>()
        map["book_id"] = ReadingState.book.id
        map["book_source_id"] = ReadingState.book.id
        map["chapter_id"] = ReadingState.chapterId
        map["channel_code"] = "1"

    }

    private fun onAdFinished() {

    }

}
