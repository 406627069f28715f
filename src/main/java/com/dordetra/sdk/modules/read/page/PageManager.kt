/*
 * Keeps a three-page window of GLPage objects (left, current, right) around the reader's position
 * and shifts it as pages turn. initPage must run first, because the page fields are lateinit.
 * After a turn animation, nextPageByAnim or prevPageByAnim rotates the pages, points the wrapped
 * page at its new spot and copies the current position into ReadingState. As a ChapterLoader
 * listener and page callback, it moves and refreshes pages when asked and passes render requests
 * to the surface view.
 */
package com.dordetra.sdk.modules.read.page

import android.annotation.SuppressLint
import com.dordetra.sdk.data.Logger
import com.dordetra.sdk.modules.read.ReadContextHolder
import com.dordetra.sdk.modules.read.loader.ChapterLoader
import com.dordetra.sdk.modules.read.view.ReaderViewHolder
import com.dordetra.sdk.modules.read.k.ReadingState
import com.dordetra.sdk.modules.read.worker.AdManager
import com.dordetra.sdk.utils.DebugLog
import com.dordetra.sdk.utils.StatEvents

@SuppressLint("StaticFieldLeak")
object PageManager : ChapterLoader.Listener, GLPage.Callback {

    private var initialized: Boolean = false

    val isInitialized: Boolean
        get() = initialized

    private var pageAnimFinished: Boolean = false

    val isPageAnimFinished: Boolean
        get() = pageAnimFinished

    /**
     * 三页数据， 左，当前， 右
     */
    lateinit var leftPage: GLPage
    lateinit var currentPage: GLPage
    lateinit var rightPage: GLPage

    fun initPage(position: Position) {
        // On re-init, the textures held by the previous three pages are released before those
        // pages are replaced.
        if (::leftPage.isInitialized) {
            DebugLog.error("unloadTexture")
            leftPage.unloadTexture()
            currentPage.unloadTexture()
            rightPage.unloadTexture()
        }

        leftPage = GLPage(position.previousPosition(), this)
        currentPage = GLPage(position, this)
        rightPage = GLPage(position.nextPosition(), this)

        // Registers for ChapterLoader callbacks such as jumpToPosition, loadPosition and
        // reloadCurrentPage.
        ChapterLoader.listeners += this
        ReadingState.position = currentPage.position

        initialized = true
    }

    fun dismiss() {
        initialized = false
        GLPage.recycle()
    }

    // 动画显示完成
    fun stopPageAnim() {
        pageAnimFinished = true
    }

    fun startPageAnim() {
        pageAnimFinished = false
    }

    // 滑动结束 加载后一页
    fun loadNextPage(): Boolean {
        // Acts only when no load is already running on the right page; a group past the end of
        // ReadingState.chapters is left alone. The result is true while the right page is still
        // loading, so the caller can tell the turn is not ready yet.
        if (!rightPage.isPageLoading.get()) {
            if (rightPage.position.groupNumber < ReadingState.chapters.size) {
                if (ChapterLoader.isChapterLoaded(rightPage.position.groupNumber))
                    rightPage.refreshPage() else {
                    ChapterLoader.loadChapter(rightPage.position.bookIdentifier, rightPage.position.groupNumber)
                }
            }
        }
        return rightPage.isPageLoading.get()
    }

    // 滑动结束 加载前一页
    fun loadPrevPage(): Boolean {
        if (!leftPage.isPageLoading.get()) {
            // Group -1 is the position before the first chapter, so nothing is loaded for it.
            if (leftPage.position.groupNumber >= 0) {
                if (ChapterLoader.isChapterLoaded(leftPage.position.groupNumber)) {
                    leftPage.refreshPage()
                } else {
                    ChapterLoader.loadChapter(leftPage.position.bookIdentifier, leftPage.position.groupNumber)
                }
            }
        }
        return leftPage.isPageLoading.get()
    }

    // 向后滑完成
    fun nextPageByAnim() {
        // Rotates forward: the old left page is reused as the new right page and pointed at the
        // page after the new current one, e.g. left 3:1, current 3:2, right 3:3 becomes 3:2, 3:3
        // and the next of 3:3.
        val temPrevPage: GLPage = leftPage
        leftPage = currentPage
        currentPage = rightPage
        rightPage = temPrevPage
        rightPage.position = currentPage.position.nextPosition()
        rightPage.reloadTiles()

        // ReadingState.position still holds the page just left, so this fires on leaving the last
        // page of a chapter, e.g. index 9 with childTotal 10. It reports the chapter and restarts
        // the reading timer.
        if (ReadingState.position.groupNumber != -1 && ReadingState.position.indexNumber == ReadingState.position.childTotal - 1) {
            Logger.logReadingChapter(ReadingState.startTimeSeconds.toString(),
                    ReadingState.book.id, ReadingState.currentChapter?.id, ReadingState.book.id, "1", ReadingState.position.childTotal.toString())
            StatEvents.logPageView(ReadContextHolder.context)
            AdManager.reportChapterInfo()
            ReadingState.startTimeSeconds = System.currentTimeMillis() / 1000
        }

        ReadingState.position = currentPage.position
    }

    // 向前滑完成
    fun prevPageByAnim() {
        val temNextPage: GLPage = rightPage
        rightPage = currentPage
        currentPage = leftPage
        leftPage = temNextPage
        leftPage.position = currentPage.position.previousPosition()
        leftPage.reloadTiles()
        ReadingState.position = currentPage.position
    }

    override fun jumpToPosition(position: Position, callback: (() -> Unit)?) {
        // The current page's position comes from ChapterLoader, built from group and status; the
        // neighbours are derived from it.
        val nextPosition = ChapterLoader.createPosition(position.bookIdentifier, position.groupNumber, position.status)
        currentPage.position = nextPosition
        leftPage.position = currentPage.position.previousPosition()
        rightPage.position = currentPage.position.nextPosition()

        // Pages refresh one after another, current first, then right, then left, and the callback
        // runs only after all three finish.
        currentPage.refreshPage {
            rightPage.refreshPage {
                leftPage.refreshPage {
                    callback?.invoke()
                }
            }
        }

        // Set at once, before the refresh chain completes.
        ReadingState.position = currentPage.position
    }

    // 重刷 currentPage
    override fun reloadCurrentPage(callback: (() -> Unit)?) {
        currentPage.refreshPage {
            rightPage.refreshPage {
                leftPage.refreshPage {
                    callback?.invoke()
                }
            }
        }

        ReadingState.position = currentPage.position
    }

    override fun loadPosition(position: Position, callback: (() -> Unit)?) {
        // The book id comes from ReadingState rather than the argument, and childTotal is reset to
        // -1.
        val nextPosition = Position(ReadingState.book.id, position.groupNumber, position.indexNumber, -1)
        ChapterLoader.loadPosition(nextPosition)
        leftPage.position = nextPosition.previousPosition()
        currentPage.position = nextPosition
        rightPage.position = nextPosition.nextPosition()

        currentPage.refreshPage {
            // Here ReadingState.position is updated only after the current page has refreshed.
            ReadingState.position = currentPage.position
            rightPage.refreshPage {
                leftPage.refreshPage {
                    callback?.invoke()
                }
            }
        }
    }

    override fun requestRender(position: Position) {
        ReaderViewHolder.surfaceView?.requestRender()
    }

    // 刷新 leftPage rightPage 数据
    fun refreshLastPage() {
        // Errors from refreshing the neighbours are logged and swallowed, so callers are not
        // interrupted.
        try {
            leftPage.refreshPage()
            rightPage.refreshPage()
        } catch (e: Exception) {
            DebugLog.error("refreshLeftAndRightPage: " + e.message)
        }
    }
}
