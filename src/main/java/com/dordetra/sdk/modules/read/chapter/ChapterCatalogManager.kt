/*
 * Loads a book's chapter catalog from local storage or the network, then stores and returns it.
 * loadLocalCatalog turns the shelf entry and the stored chapters into one result code.
 * requestCatalog's flatMap uses that code to choose between re-emitting the local list, an
 * incremental fetch and a full fetch. doOnNext removes duplicates, writes the list to ChapterStore
 * and records the latest chapter on the shelf. The subscribe step turns the final code into onNext
 * or onError on the RequestSubscriber.
 */
package com.dordetra.sdk.modules.read.chapter

import io.reactivex.BackpressureStrategy
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import android.annotation.SuppressLint
import android.content.Context
import com.dordetra.sdk.RxTransformers
import com.dordetra.sdk.api.ApiFactory2
import com.dordetra.sdk.api.BookApi
import com.dordetra.sdk.bean.Book
import com.dordetra.sdk.bean.Chapter
import com.dordetra.sdk.bean.CommunalResult
import com.dordetra.sdk.chapterdb.ChapterStore
import com.dordetra.sdk.modules.read.worker.AdManager
import com.dordetra.sdk.utils.BookShelfManager
import com.dordetra.sdk.utils.DebugLog

class ChapterCatalogManager private constructor(context: Context) {

    private val context: Context = context

    @SuppressLint("CheckResult")
    fun requestCatalog(bookId: String, requestSubscriber: RequestSubscriber<List<Chapter>>, index: Int) {
        // The book is read once here and used by both flatMap and doOnNext, so both steps see the
        // shelf state from before this request updated it.
        val book = BookShelfManager.getInstance(context).getBook(bookId, 0)
        loadLocalCatalog(bookId, book).flatMap(Function<CommunalResult<ArrayList<Chapter>>, Flowable<CommunalResult<ArrayList<Chapter>>>> { model ->
            when {
                model.model != null && !model.model!!.isEmpty() -> {
                    DebugLog.debug("本地章节目录正常！")
                    // The local result is wrapped in a one-item Flowable, so all three branches
                    // return the same stream type.
                    Flowable.create(FlowableOnSubscribe<CommunalResult<ArrayList<Chapter>>> { emitter ->
                        emitter.onNext(model)
                        emitter.onComplete()
                    }, BackpressureStrategy.BUFFER)
                }

                model.code == 300003 -> {
                    DebugLog.debug("本地增量或者全量更新目录，封装网络请求！")

                    // State 1 resumes from the stored index and any other state starts at 1. For
                    // example, after a save whose last sn was 120, the index is 121, so the fetch
                    // starts at 121.
                    ApiFactory2.createService(BookApi::class.java).getChapters(bookId, if (book != null && book.chapters_update_state == 1) book.chapters_update_index else 1)
                }

                else -> {
                    DebugLog.debug("本地暂无章节目录，封装网络请求！")

                    ApiFactory2.createService(BookApi::class.java).getChapters(bookId, 1)
                }
            }
        }).doOnNext(Consumer<CommunalResult<ArrayList<Chapter>>> { model ->
            if (model != null && model.checkResultAvailable() && !model.model.isEmpty()) {
                val chapterState = model.model
                val chapterList = removeDuplicates(chapterState)

                if (book != null) {
                    val chapterStore = ChapterStore(context, bookId)
                    // State 2 wipes the stored chapters from position 0 first, so the fetched list
                    // replaces the old catalog instead of being added to it.
                    if (book.chapters_update_state == 2) {
                        chapterStore.deleteChaptersFrom(0)
                    }

                    chapterStore.saveChapters(chapterList)

                    // For states 1 and 2, the emitted list is read back from the store. An
                    // incremental fetch therefore hands the caller the whole catalog, not only the
                    // new chapters.
                    if (book.chapters_update_state == 2 || book.chapters_update_state == 1) {
                        model.model = chapterStore.getChapters()
                    } else {
                        model.model = chapterList
                    }

                    // This list cannot be empty here, because the input was non-empty and
                    // removeDuplicates keeps the first copy of every chapter.
                    val chapterLatest = chapterList.last()

                    // The update carries only the id, the latest sn, state 0 and the next index.
                    // With state 0, the next call takes the local path.
                    val chapterTemp = Book()
                    chapterTemp.id = bookId
                    chapterTemp.chapter = Chapter()
                    chapterTemp.chapter.sn = chapterLatest.sn
                    chapterTemp.chapters_update_state = 0
                    chapterTemp.chapters_update_index = chapterLatest.sn + 1

                    BookShelfManager.getInstance(context).updateBook(chapterTemp)
                } else {
                    // With no shelf entry nothing is stored, and sequence is set from each
                    // chapter's position, 0 to n-1.
                    model.model = chapterList
                    for (i in chapterList.indices) {
                        chapterList[i].sequence = i
                    }
                }
            } else {
                // The local-only codes are not reported; any other failed result is reported.
                if (model.code != 300001 && model.code != 300002 && model.code != 300003) {
                    AdManager.reportError(model.code, model.message)
                }
            }
        }).compose(RxTransformers.getTransformer(index))
                .subscribe({ result: CommunalResult<ArrayList<Chapter>> ->
                    if ((result.code == 0 || result.code == 300001) && result.model != null) {
                        requestSubscriber.onNext(result.model)
                    } else {
                        requestSubscriber.onError(Throwable("获取章节目录异常！"))
                    }
                }, { throwable: Throwable -> requestSubscriber.onError(throwable) }, Action { DebugLog.verbose("请求目录信息完成！"); requestSubscriber.onComplete() })
    }

    /**
     * Keeps the first occurrence of each chapter in its original order, using Chapter equality
     * through contains. This takes time quadratic in the list size.
     */
    fun removeDuplicates(chapters: List<Chapter>): ArrayList<Chapter> {
        val chapterList = ArrayList<Chapter>()
        val count = chapters.size
        for (index in 0 until count) {
            if (!chapterList.contains(chapters[index])) {
                chapterList.add(chapters[index])
            }
        }
        return chapterList
    }

    fun loadLocalCatalog(bookId: String, book: Book?): Flowable<CommunalResult<ArrayList<Chapter>>> {
        // Emits exactly one result when subscribed. The model is never null: it is an empty list
        // unless state 0 has stored chapters.
        return Flowable.create(FlowableOnSubscribe<CommunalResult<ArrayList<Chapter>>> { emitter ->
            val result = CommunalResult<ArrayList<Chapter>>()

            result.message = "catalog from local"
            var chapters = ArrayList<Chapter>()
            // 300001: local catalog present, 300002: no local catalog, 300003: catalog needs an update
            if (book != null) {
                if (book.chapters_update_state == 0) {
                    chapters = ChapterStore(context, bookId).getChapters()
                    if (chapters.isEmpty()) {
                        result.code = 300002
                    } else {
                        result.code = 300001
                    }
                } else {
                    result.code = 300003
                }
            } else {
                result.code = 300002
            }

            result.model = chapters

            emitter.onNext(result)
            emitter.onComplete()
        }, BackpressureStrategy.BUFFER)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: ChapterCatalogManager? = null

        /**
         * Double-checked locking on the volatile field creates one instance. The first caller's
         * context is kept and later contexts are ignored.
         */
        fun obtain(context: Context): ChapterCatalogManager {
            if (instance == null) {
                synchronized(ChapterCatalogManager::class.java) {
                    if (instance == null) {
                        instance = ChapterCatalogManager(context)
                    }
                }
            }
            return instance!!
        }
    }
}
