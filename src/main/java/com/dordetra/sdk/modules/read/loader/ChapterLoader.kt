/*
 * Keeps the chapter text of the book being read in memory. load clears the cache, stores the book
 * and requests its catalog. loadChapter then fetches one chapter's text, cuts it into pages and
 * tells every registered Listener to reload its current page. pages holds the pages of each
 * chapter by chapter index, and loading holds the indexes that have a fetch in flight, so one
 * chapter is never fetched twice at once. createPosition, pageCount and pageText read those pages
 * back for placing and showing a page.
 */
package com.dordetra.sdk.modules.read.loader

import com.dordetra.sdk.RxTransformers
import com.dordetra.sdk.bean.Book
import com.dordetra.sdk.bean.Chapter
import com.dordetra.sdk.modules.read.ReadContextHolder
import com.dordetra.sdk.modules.read.chapter.ChapterCatalogManager
import com.dordetra.sdk.modules.read.chapter.ChapterContentRepository
import com.dordetra.sdk.modules.read.chapter.RequestSubscriber
import com.dordetra.sdk.modules.read.k.ReadingState
import com.dordetra.sdk.modules.read.page.Position
import com.dordetra.sdk.utils.DebugLog

/**
 * Loads the book being read: its catalog into ReadingState, and each chapter's text, split into
 * pages of PAGE_LENGTH characters.
 */
object ChapterLoader {

    interface Listener {
        fun jumpToPosition(position: Position, callback: (() -> Unit)?)

        fun reloadCurrentPage(callback: (() -> Unit)?)

        fun loadPosition(position: Position, callback: (() -> Unit)?)
    }

    const val PAGE_LENGTH = 600

    /**
     * Keeps insertion order and holds each listener only once.
     */
    val listeners = LinkedHashSet<Listener>()

    private val pages = HashMap<Int, List<String>>()
    private val loading = HashSet<Int>()

    /**
     * Loads the book's catalog and puts the reading position at the chapter from; the function hears
     * whether the catalog came.
     */
    fun load(book: Book, from: Int, function: ((Boolean) -> Unit)?) {
        reset()
        ReadingState.book = book
        ChapterCatalogManager.obtain(ReadContextHolder.context).requestCatalog(book.id, object : RequestSubscriber<List<Chapter>>() {
            override fun onData(data: List<Chapter>?) {
                ReadingState.chapters.clear()
                // Null data leaves the chapter list empty.
                data?.let { ReadingState.chapters.addAll(it) }
                // The position starts at page 0 of the chapter from, with negatives taken as 0;
                // the function hears true even when the catalog is empty.
                ReadingState.position = Position(book.id, Math.max(from, 0), 0)
                function?.invoke(true)
            }

            override fun onFailure(error: String) {
                function?.invoke(false)
            }
        }, RxTransformers.TYPE_IO_MAIN)
    }

    fun isChapterLoaded(group: Int): Boolean = pages.containsKey(group)

    fun pageCount(group: Int): Int = pages[group]?.size ?: 0

    fun pageText(group: Int, index: Int): String? = pages[group]?.getOrNull(index)

    /**
     * Fetches the chapter's text (ChapterContentRepository: the file cache, else the server) and
     * has the listeners reload their pages.
     */
    fun loadChapter(bookId: String, group: Int) {
        // A group outside the catalog does nothing.
        val chapter = ReadingState.chapters.getOrNull(group) ?: return
        // add returns false when the group is already in flight, so a second call during a fetch
        // does nothing.
        if (isChapterLoaded(group) || !loading.add(group)) {
            return
        }
        val repository = ChapterContentRepository.obtain()
        // The book at request time is kept, and a result that arrives after another book was
        // loaded is dropped by an identity check.
        val book = ReadingState.book
        repository.loadChapter(chapter).compose(RxTransformers.ioMainTransformer<Chapter>()).subscribe({ loaded ->
            if (ReadingState.book !== book) return@subscribe
            repository.attachBook(loaded, ReadingState.book)
            pages[group] = split(loaded.content ?: "")
            // The group leaves loading here on success and in the error handler on failure, so a
            // failed fetch can be tried again later.
            loading.remove(group)
            // Iterates over a copy, so a listener may add or remove listeners while it is being
            // told.
            for (listener in listeners.toList()) {
                listener.reloadCurrentPage(null)
            }
        }, { error ->
            loading.remove(group)
            DebugLog.error("load chapter $bookId/$group: $error")
        })
    }

    /**
     * The position of the page that holds the character offset in the chapter.
     */
    fun createPosition(bookId: String, group: Int, offset: Int): Position {
        val count = pages[group]?.size ?: -1
        // For example, offset 1300 in a 5-page chapter gives 1300 / 600 = 2; offset 5000 gives 8,
        // clamped to 4; an unloaded chapter gives index 0 and count -1.
        val index = if (count > 0) Math.min(offset / PAGE_LENGTH, count - 1) else 0
        return Position(bookId, group, index, count).apply { status = offset }
    }

    fun loadPosition(position: Position) {
        loadChapter(position.bookIdentifier, position.groupNumber)
    }

    fun reset() {
        pages.clear()
        loading.clear()
    }

    /**
     * Cuts the text into fixed 600-character pieces: 1500 characters give 600, 600 and 300. Empty
     * content gives one empty page, so a loaded chapter always has at least one page.
     */
    private fun split(content: String): List<String> {
        val result = ArrayList<String>()
        var start = 0
        while (start < content.length) {
            val end = Math.min(start + PAGE_LENGTH, content.length)
            result.add(content.substring(start, end))
            start = end
        }
        if (result.isEmpty()) {
            result.add("")
        }
        return result
    }
}
