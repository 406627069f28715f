package com.dordetra.sdk.modules.read.page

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

    val isPageLoading = AtomicBoolean(false)

    var text: String? = null
        private set

    private var pending: (() -> Unit)? = null

    init {
        pages.add(this)
    }

    /**
     * Takes the page's text from its loaded chapter; a chapter not loaded yet is requested, and the
     * page fills when ChapterLoader reloads the pages.
     */
    fun refreshPage(done: (() -> Unit)? = null) {
        val group = position.groupNumber
        if (!ChapterLoader.isChapterLoaded(group)) {
            isPageLoading.set(true)
            pending = done
            ChapterLoader.loadChapter(position.bookIdentifier, group)
            return
        }
        val count = ChapterLoader.pageCount(group)
        val index = if (position.indexNumber < 0) count - 1 else Math.min(position.indexNumber, count - 1)
        position = Position(position.bookIdentifier, group, index, count)
        text = ChapterLoader.pageText(group, index)
        isPageLoading.set(false)
        callback.requestRender(position)
        val after = done ?: pending
        pending = null
        after?.invoke()
    }

    fun reloadTiles() {
        refreshPage()
    }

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
            pages.clear()
        }
    }
}
