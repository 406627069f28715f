/*
 * Declares what a source of chapter text must do: fetch a chapter's text as a Flowable and tie a
 * chapter to its book.
 */
package com.dordetra.sdk.modules.read.chapter

import com.dordetra.sdk.bean.Book
import com.dordetra.sdk.bean.Chapter
import io.reactivex.Flowable

/**
 * A source of chapter text (ChapterContentRepository).
 */
interface ChapterLoader {
    fun loadChapter(chapter: Chapter): Flowable<Chapter>

    fun attachBook(chapter: Chapter?, book: Book)
}
