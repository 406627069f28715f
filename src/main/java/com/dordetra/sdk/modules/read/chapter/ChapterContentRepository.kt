/*
 * Supplies a chapter's text, preferring a file cached under the chapter id and the current
 * ReadingState book and otherwise requesting it through BookApi.getChapter. loadChapter adds a
 * placeholder for empty text on top of requestChapterContent2. attachBook writes text back to the
 * same file cache. Placeholder notices are stored as "null" there, so the next read treats them as
 * missing. obtain makes a new instance on every call.
 */
package com.dordetra.sdk.modules.read.chapter

import io.reactivex.BackpressureStrategy
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import android.text.TextUtils
import com.dordetra.sdk.api.ApiFactory2
import com.dordetra.sdk.api.BookApi
import com.dordetra.sdk.bean.Book
import com.dordetra.sdk.bean.Chapter
import com.dordetra.sdk.bean.CommunalResult
import com.dordetra.sdk.modules.read.ReadContextHolder
import com.dordetra.sdk.modules.read.worker.AdManager
import com.dordetra.sdk.modules.read.k.ReadingState
import com.dordetra.sdk.utils.BookShelfManager
import com.dordetra.sdk.utils.FileIoUtil

class ChapterContentRepository private constructor() : ChapterLoader {

    override fun loadChapter(chapter: Chapter): Flowable<Chapter> {
        val contentRequest = requestChapterContent2(chapter)
        return contentRequest.doOnNext(Consumer<Chapter> { loaded ->
            if (loaded.content == "null" || TextUtils.isEmpty(loaded.content)) {
                loaded.content = "文章内容较短，可能非正文，正在抓紧修复中..."
            }
        })
    }

    fun requestChapterContent2(chapter: Chapter): Flowable<Chapter> {
        val chapterContent = FileIoUtil.readTextFile(chapter.id, ReadingState.book.id)

        // On a cache hit the text is set on the given chapter object, which is then emitted.
        return if (chapterContent != null && chapterContent.isNotEmpty() && "null" != chapterContent) {
            chapter.content = chapterContent
            Flowable.create(FlowableOnSubscribe<Chapter> { emitter ->
                emitter.onNext(chapter)
                emitter.onComplete()
            }, BackpressureStrategy.BUFFER)
        } else {
            ApiFactory2.createService(BookApi::class.java).getChapter(chapter.id).map(Function<CommunalResult<Chapter>, Chapter> { model ->
                if (!model.checkResultAvailable()) {
                    // Throwing inside map ends the stream with onError after the bad code has been
                    // reported.
                    AdManager.reportError(model.code, model.message)
                    throw Exception("接口返回内容异常！")
                }
                val chapterNew = model.model
                val result = chapterNew.content
                // Any status other than "enable" replaces the text with a review notice, even when
                // content was returned. map emits the caller's chapter, not chapterNew.
                if (!TextUtils.equals(chapterNew.status, "enable")) {
                    chapterNew.content = "内容审核中,稍候再来看看吧~"
                    chapter.content = "内容审核中,稍候再来看看吧~"
                } else if (TextUtils.isEmpty(result) || "null" == result) {
                    chapterNew.content = "请求章节内容失败~"
                    chapter.content = "请求章节内容失败~"
                } else {
                    chapter.content = result
                }
                chapter
            })
        }
    }

    override fun attachBook(chapter: Chapter?, book: Book) {
        if (chapter != null) {
            // The cache is written only when the current reading book is found on the shelf.
            val bookTemp = BookShelfManager.getInstance(ReadContextHolder.context).getBook(ReadingState.book.id, 0)
            if (bookTemp != null) {
                var content = chapter.content
                // Empty content or a placeholder notice is stored as "null" so later reads
                // recognise it as missing and fetch again.
                if (TextUtils.isEmpty(content) || "内容审核中,稍候再来看看吧~" == content || "请求章节内容失败~" == content) {
                    content = "null"
                }

                FileIoUtil.cacheText(content, chapter.id, ReadingState.book.id)
            }
        }
    }

    companion object {
        fun obtain(): ChapterContentRepository {
            return ChapterContentRepository()
        }
    }
}
