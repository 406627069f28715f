/*
 * Feeds the reader's chapter list and bookmarks to a view, using the book, chapters and position
 * held in ReadingState. Chapters are pushed to the view synchronously. Bookmark reads, deletes and
 * clears run on an RxJava io thread through BookmarkDao, and their results are handled on the main
 * thread. A delete or clear finishes by calling loadBookmarks again, so the view is sent the
 * updated list. Refreshing a chapter, and opening a bookmark inside the reader, are not handled
 * here; they are posted as a RefreshEvent on the default EventBus for a subscriber to act on.
 */
package com.dordetra.sdk.modules.read.presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.dordetra.sdk.R
import com.dordetra.sdk.bean.Book
import com.dordetra.sdk.bean.Bookmark
import com.dordetra.sdk.bean.Chapter
import com.dordetra.sdk.chapterdb.BookmarkDao
import com.dordetra.sdk.modules.read.ReadContextHolder
import com.dordetra.sdk.modules.read.activity.ReaderActivity
import com.dordetra.sdk.modules.read.event.RefreshEvent
import com.dordetra.sdk.modules.read.k.AutoReadSetting.RefreshType
import com.dordetra.sdk.modules.read.k.ReadingState
import com.dordetra.sdk.modules.read.page.Position
import com.dordetra.sdk.utils.FileIoUtil
import com.dordetra.sdk.utils.NetworkUtils
import com.dordetra.sdk.utils.showToastRes
import com.dordetra.sdk.utils.subscribeSafely

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import java.util.Collections

/**
 * The view is a nullable var, and every call goes through ?., so once it is set to null all view
 * updates become no-ops.
 */
class ReaderPresenter(var view: ReaderContract.View2?) : ReaderContract.Presenter {

    override fun getBook(): Book {
        return ReadingState.book
    }

    override fun loadChapters(toEnd: Boolean) {
        view?.setLoading(false)
        view?.onLoadStart()

        if(!ReadingState.chapters.isEmpty()){
            // The reverse below acts on this clone, so ReadingState.chapters keeps its order and
            // position.group still indexes it.
            var mutableList = ReadingState.chapters.clone() as List<Chapter>
            // With toEnd the copy is reversed and the selection is index 0, so for 10 chapters the
            // last chapter is shown first and selected; otherwise the order is unchanged and
            // ReadingState.position.groupNumber is selected.
            if(toEnd) {//倒序显示目录
                Collections.reverse(mutableList)
                view?.showChapters(mutableList, 0)
            }else{
                view?.showChapters(mutableList,ReadingState.position.groupNumber)

            }
        }else {
            view?.onNoChapters()
        }
        view?.setLoading(true)
    }

    override fun detach(activity: Activity) {
    }

    //书签
    override fun loadBookmarks(activity: Activity, sourceType: Int) {
        view?.setLoading(false)
        Observable.create<List<Bookmark>> {
            var bookmarks: List<Bookmark> = BookmarkDao.getInstance(activity).getBookmarks(ReadingState.book.id)
            it?.onNext(bookmarks)
            it?.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeSafely(
                { view?.showBookmarks(it) })

        // This runs right after subscribing, so it does not wait for the bookmark list to arrive.
        view?.setLoading(true)

    }

    //刷新缓存
    override fun refreshChapter(activity: Activity, chapter: Chapter) {
        // Text that is already cached is refreshed without a network check. Uncached text needs
        // the network; without it, only a toast is shown and no event is posted.
        when(FileIoUtil.isTextCached(chapter.id, ReadingState.book.id)){
            false -> {//未下载
                when(NetworkUtils.isNetworkAvailable(ReadContextHolder.context)){
                    false -> ReadContextHolder.context.showToastRes(R.string.qg_no_net)
                    true -> EventBus.getDefault().post(RefreshEvent(RefreshType.CHAPTER_REFRESH, Position(ReadingState.book.id, chapter.sequence, 0)))
                }
            }else ->{
                EventBus.getDefault().post(RefreshEvent(RefreshType.CHAPTER_REFRESH, Position(ReadingState.book.id, chapter.sequence, 0)))
            }
        }
    }
    //打开书签
    override fun openBookmark(activity: Activity, bookmark: Bookmark) {
        val extras = Bundle()
        extras.putInt("sequence", bookmark.sequence)
        extras.putInt("offset", bookmark.offset)
        extras.putInt("sequence", bookmark.sequence)
        extras.putSerializable("book", ReadingState.book)
        // Inside ReaderActivity, this posts a FONT_REFRESH event whose position status carries the
        // bookmark offset. From any other activity, it starts ReaderActivity with the extras, and
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing ReaderActivity in the
        // task.
        if(activity is ReaderActivity) {
            val position = Position(ReadingState.book.id, bookmark.sequence)
            position.status = bookmark.offset
            EventBus.getDefault().post(RefreshEvent(RefreshType.FONT_REFRESH, position))
        }else{
            val intent: Intent = Intent(activity, ReaderActivity::class.java)
            intent.putExtras(extras)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(intent)
        }
    }

    //书签删除
    override fun deleteBookmark(activity: Activity, bookmark: Bookmark) {
        // The row is matched by book id, sequence and offset, and once deletion emits on the main
        // thread the bookmark list is reloaded with sourceType 2.
        Observable.create<Boolean> {
            BookmarkDao.getInstance(activity).deleteBookmark(bookmark.book_id, bookmark.sequence, bookmark.offset)
            it?.onNext(true)
            it?.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeSafely(
                { loadBookmarks(activity, 2)})
    }
    //书签清空
    override fun clearBookmarks(activity: Activity) {
        Observable.create<Boolean> {
            // Removes every bookmark of the current ReadingState book, then reloads the list the
            // same way.
            BookmarkDao.getInstance(activity).clearBookmarks(ReadingState.book.id)
            it?.onNext(true)
            it?.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeSafely(
                { loadBookmarks(activity, 2)})
    }
}
