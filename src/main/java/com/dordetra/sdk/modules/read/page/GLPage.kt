/*
 * Holds the text of one reader page and fills it from ChapterLoader. refreshPage clamps the page's
 * position into its chapter, takes that page's text and asks the callback to redraw at the clamped
 * position. When the chapter is not loaded yet, it marks the page loading, queues the done
 * callback and requests the chapter; queued callbacks run at the next refresh of this page that
 * completes. Every page built joins a shared list so that recycle can drop all their text at once.
 */
package com.dordetra.sdk.modules.read.page

import com.dordetra.sdk.modules.read.k.ReadingState
import com.dordetra.sdk.modules.read.loader.ChapterLoader
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Stands in for the GL page-curl renderer's page (a texture per page): one of the reader's three
 * pages, holding the text of the page at its position for the page view to draw.
 */
class GLPage(var position: Position, private val callback: Callback) {

    interface Callback {
        fun requestRender(position: Position)
    }

    /**
     * Set while a chapter request is outstanding for this page; cleared by any refresh that
     * completes or finds no chapter.
     */
    val isPageLoading = AtomicBoolean(false)

    var text: String? = null
        private set

    /**
     * done callbacks from refreshes that had to wait for their chapter, run by finish.
     */
    private val pending = ArrayList<() -> Unit>()

    init {
        // The page stays in the shared list until recycle clears it.
        pages.add(this)
    }

    /**
     * Takes the page's text from its loaded chapter; a chapter not loaded yet is requested, and the
     * page fills when ChapterLoader reloads the pages. Before the first chapter or past the last
     * there is no page.
     */
    fun refreshPage(done: (() -> Unit)? = null) {
        val group = position.groupNumber
        if (group < 0 || group >= ReadingState.chapters.size) {
            // before the first chapter or past the last: no page
            text = null
            isPageLoading.set(false)
            finish(done)
            return
        }
        if (!ChapterLoader.isChapterLoaded(group)) {
            isPageLoading.set(true)
            if (done != null) {
                pending.add(done)
            }
            ChapterLoader.loadChapter(position.bookIdentifier, group)
            return
        }
        val count = ChapterLoader.pageCount(group)
        // A negative index picks the chapter's last page, and a too-large one is cut to it: with
        // 10 pages, -1 and 15 both become 9.
        val index = if (position.indexNumber < 0) count - 1 else Math.min(position.indexNumber, count - 1)
        // the page's status is its offset in the chapter
        position = Position(position.bookIdentifier, group, index, count).apply { status = index * ChapterLoader.PAGE_LENGTH }
        text = ChapterLoader.pageText(group, index)
        isPageLoading.set(false)
        callback.requestRender(position)
        finish(done)
    }

    /**
     * Runs this refresh's callback, then those of the refreshes that waited for the chapter.
     */
    private fun finish(done: (() -> Unit)?) {
        // Copied and cleared before running, so a callback that refreshes again and queues more is
        // not run in this same pass.
        val waiting = ArrayList(pending)
        pending.clear()
        done?.invoke()
        for (callback in waiting) {
            callback.invoke()
        }
    }

    /**
     * A refresh with no callback, at the current position.
     */
    fun reloadTiles() {
        refreshPage()
    }

    /**
     * Clears only the text; the position and the loading flag stay as they are.
     */
    fun unloadTexture() {
        text = null
    }

    companion object {
        private val pages = ArrayList<GLPage>()

        /**
         * Drops every page's text.
         */
        fun recycle() {
            for (page in pages) {
                page.unloadTexture()
            }
            // Pages built after this register again in their init.
            pages.clear()
        }
    }
}
