/*
 * Shows the reader's top option bar: a back button and a bookmark toggle, both handing their work
 * to the presenter, with slide-in and slide-out animations. Each constructor inflates the header
 * layout and wires both click handlers. It then reads the current bookmark from BookmarkDao using
 * the book and position in ReadingState, and starts the view hidden. The presenter has to be
 * assigned after construction; until then, back clicks do nothing and bookmark clicks take the
 * failure path. setMenuVisible controls visibility, uses outAnimationRun to guard the hide
 * animation, and posts the full-window mode change over EventBus.
 */
package com.dordetra.sdk.modules.read.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dordetra.sdk.R
import com.dordetra.sdk.chapterdb.BookmarkDao
import com.dordetra.sdk.modules.read.event.FullWindowEvent
import com.dordetra.sdk.modules.read.k.ReadingState
import com.dordetra.sdk.modules.read.presenter.ReadPresenter
import com.dordetra.sdk.utils.setAnimationEndListener
import com.dordetra.sdk.utils.showToast
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

class ReadSettingHeader : FrameLayout {

    /**
     * Assigned by the owner after construction; the click handlers read it only at click time
     * through safe calls.
     */
    var presenter: ReadPresenter? = null

    private lateinit var inAnimation: Animation

    private lateinit var outAnimation: Animation

    /**
     * True only while the hide animation is playing. setMenuVisible checks it so repeated hide
     * calls do not restart the out animation, and the animation end listener clears it again.
     */
    var outAnimationRun = false

    /**
     * All three constructors repeat the same setup, so any change to the header's behavior has to
     * be made in each of them.
     */
    constructor(context: Context?) : super(context) {
        addView(LayoutInflater.from(this.context).inflate(R.layout.reader_option_header, null))
        val back = findViewById<ImageView>(R.id.img_reader_back)
        back.setOnClickListener {
            presenter?.back()
        }
        // The initial icon comes from the stored bookmark for the current book id, group number
        // and status, so ReadingState must already hold a book and position when this view is
        // created.
        val state = BookmarkDao.getInstance(this.context).hasBookmark(ReadingState.book.id, ReadingState.position.groupNumber, ReadingState.position.status)
        updateBookmarkState(state)
        val mark = findViewById<TextView>(R.id.txt_book_mark)
        mark?.setOnClickListener {
            // A toggleBookmark result of 1 means added and shows the checked icon, and 2 means
            // removed. Any other value shows the unchecked icon and the failure toast, including
            // null while presenter is unset. For example, result 2 gives
            // updateBookmarkState(false) and the removal toast.
            val result = presenter?.toggleBookmark()
            val params = HashMap<String, String>()
            val added = result == 1
            updateBookmarkState(added)
            if (result == 1) {
                this.context.applicationContext.showToast("书签添加成功")
                params["type"] = "1"
            } else if (result == 2) {
                this.context.applicationContext.showToast("书签已删除")
                params["type"] = "0"
            } else {
                this.context.applicationContext.showToast("书签添加失败")
            }
        }
        inAnimation = AnimationUtils.loadAnimation(this.context.applicationContext, R.anim.menu_push_down_in)
        outAnimation = AnimationUtils.loadAnimation(this.context.applicationContext, R.anim.menu_push_up_out)
        // Stays hidden until setMenuVisible(true) shows it with the in animation.
        visibility = View.GONE
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        addView(LayoutInflater.from(this.context).inflate(R.layout.reader_option_header, null))
        val back = findViewById<ImageView>(R.id.img_reader_back)
        back.setOnClickListener {
            presenter?.back()
        }
        val state = BookmarkDao.getInstance(this.context).hasBookmark(ReadingState.book.id, ReadingState.position.groupNumber, ReadingState.position.status)
        updateBookmarkState(state)
        val mark = findViewById<TextView>(R.id.txt_book_mark)
        mark?.setOnClickListener {
            val result = presenter?.toggleBookmark()
            val params = HashMap<String, String>()
            updateBookmarkState(result == 1)
            if (result == 1) {
                this.context.applicationContext.showToast("书签添加成功")
                params["type"] = "1"
            } else if (result == 2) {
                this.context.applicationContext.showToast("书签已删除")
                params["type"] = "0"
            } else {
                this.context.applicationContext.showToast("书签添加失败")
            }
        }
        inAnimation = AnimationUtils.loadAnimation(this.context.applicationContext, R.anim.menu_push_down_in)
        outAnimation = AnimationUtils.loadAnimation(this.context.applicationContext, R.anim.menu_push_up_out)
        visibility = View.GONE
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addView(LayoutInflater.from(this.context).inflate(R.layout.reader_option_header, null))
        val back = findViewById<ImageView>(R.id.img_reader_back)
        back.setOnClickListener {
            presenter?.back()
        }
        val state = BookmarkDao.getInstance(this.context).hasBookmark(ReadingState.book.id, ReadingState.position.groupNumber, ReadingState.position.status)
        updateBookmarkState(state)
        val mark = findViewById<TextView>(R.id.txt_book_mark)
        mark?.setOnClickListener {
            val result = presenter?.toggleBookmark()

            val params = HashMap<String, String>()
            updateBookmarkState(result == 1)
            if (result == 1) {
                this.context.applicationContext.showToast("书签添加成功")
                params["type"] = "1"
            } else if (result == 2) {
                this.context.applicationContext.showToast("书签已删除")
                params["type"] = "0"
            } else {
                this.context.applicationContext.showToast("书签添加失败")
            }

        }
        inAnimation = AnimationUtils.loadAnimation(this.context.applicationContext, R.anim.menu_push_down_in)
        outAnimation = AnimationUtils.loadAnimation(this.context.applicationContext, R.anim.menu_push_up_out)
        visibility = View.GONE
    }

    /**
     * Swaps the bookmark label's left drawable and text between the checked and unchecked forms.
     * setBounds is required because setCompoundDrawables draws with the drawable's existing bounds
     * rather than its intrinsic size.
     */
    fun updateBookmarkState(state: Boolean) {
        if (state) {
            val drawable = context.resources.getDrawable(R.drawable.reader_option_bookmark_checked_icon)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.txt_book_mark).setCompoundDrawables(drawable, null, null, null)
            findViewById<TextView>(R.id.txt_book_mark).text = "已加书签"
        } else {
            val drawable = context.resources.getDrawable(R.drawable.reader_option_bookmark_check_icon)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.txt_book_mark).setCompoundDrawables(drawable, null, null, null)
            findViewById<TextView>(R.id.txt_book_mark).text = "添加书签"
        }
    }

    /**
     * Showing always applies at once and clears outAnimationRun. Hiding is ignored unless the view
     * is visible and no hide is already animating, and GONE is set only when the out animation
     * ends. The FullWindowEvent is posted on every call, ignored hides included, carrying the
     * inverse of visible, so hiding the menu asks for full-window mode.
     */
    fun setMenuVisible(visible: Boolean) {
        if (visible) {
            visibility = View.VISIBLE
            outAnimationRun = false
            startAnimation(inAnimation)
        } else if (visibility == View.VISIBLE && outAnimationRun.not()) {
            outAnimationRun = true
            outAnimation.setAnimationEndListener {
                visibility = View.GONE
                outAnimationRun = false
            }
            startAnimation(outAnimation)
        }

        EventBus.getDefault().post(FullWindowEvent(FullWindowEvent.ModeEventType.FULL_WINDOW_CHANGE, visible.not()))
    }

}
