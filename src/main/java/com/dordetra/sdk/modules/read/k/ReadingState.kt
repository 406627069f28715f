/*
 * Holds the reader's shared session state in a singleton: the book, its chapter list and the
 * current reading Position. The chapter getters do not store values but index chapters by
 * position.groupNumber, so they follow every change to position or chapters. Assigning a different
 * position posts a PROGRESS_CHANGE LoadEvent on the default EventBus. loadBook hands off to
 * ChapterLoader and marks the session loaded; reset clears the chapters and tears down PageManager
 * and ChapterLoader.
 */
package com.dordetra.sdk.modules.read.k

import com.dordetra.sdk.bean.Book
import com.dordetra.sdk.bean.Chapter
import com.dordetra.sdk.modules.read.event.LoadEvent
import com.dordetra.sdk.modules.read.loader.ChapterLoader
import com.dordetra.sdk.modules.read.page.PageManager
import com.dordetra.sdk.modules.read.page.Position
import org.greenrobot.eventbus.EventBus
import kotlin.properties.Delegates

object ReadingState {

    // 是否加载完本书
    var loaded = false

    // 当前章节
    var currentChapter: Chapter? = null
    get() {
        // Recomputed from position.groupNumber on every read; a group outside the chapter list, such as
        // -1 or chapters.size, gives null, and the two getters below give "".
        return if (position.groupNumber >= 0 && position.groupNumber < chapters.size)  {
            chapters[position.groupNumber]
        } else {
            null
        }
    }
    private set

    // 章节名称
    var chapterName: String = ""
    get() {
        return if (position.groupNumber >= 0 && position.groupNumber < chapters.size)  {
            chapters[position.groupNumber].name ?: ""
        } else {
            ""
        }
    }
    private set

    // 章节id
    var chapterId: String = ""
        get() {
            return if (position.groupNumber >= 0 && position.groupNumber < chapters.size)  {
                chapters[position.groupNumber].id
            } else {
                ""
            }
        }
        private set

    // 章节个数
    var chapterCount: Int = 0
        get() {
            // Always reads chapters.size, so the backing field and its initial 0 are never
            // returned.
            return chapters.size
        }
        private set

    // 是否正在刷新
    var refreshing: Boolean = false

    // 是否改变
    var changed: Boolean = false

    // 是否准备好
    var ready: Boolean = false

    // 本书书籍信息
    var book: Book by Delegates.notNull()

    // 章节目录
    val chapters: ArrayList<Chapter> = ArrayList()

    // 阅读位置改变时发送进度变化事件
    var position: Position = Position("")
        set(value) {
            // An event is posted only when the new position differs by equals from the current
            // one, so assigning an equal position sends nothing.
            if (field != value) {
                field = value
                EventBus.getDefault().post(LoadEvent(LoadEvent.LoadStatus.PROGRESS_CHANGE))
            }
        }

    /**
     * Whole seconds since the epoch, captured once when the object is first initialized; reset
     * leaves it unchanged.
     */
    var startTimeSeconds: Long = System.currentTimeMillis() / 1000

    fun loadBook(book: Book, function : ((Boolean) -> Unit)? = null) {
        // The -1 turns book.sequence into the index passed to ChapterLoader, so a sequence of 3
        // loads from index 2.
        ChapterLoader.load(book, book.sequence - 1, function)
        // Set once ChapterLoader.load returns, whatever Boolean the callback later receives, so
        // isActive reports true from this point on.
        loaded = true
    }

    /**
     * Only loaded, the chapters and the two helpers are reset; position, book, refreshing, changed
     * and ready keep their values.
     */
    fun reset() {
        loaded = false
        chapters.clear()
        PageManager.dismiss()
        ChapterLoader.reset()
    }

    fun isActive(): Boolean {
        return loaded
    }

}
