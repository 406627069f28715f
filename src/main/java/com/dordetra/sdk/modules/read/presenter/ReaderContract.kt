/*
 * Declares both sides of the reader's table-of-contents and bookmark screen: View2 receives
 * chapter and bookmark lists and loading signals, while Presenter is driven by the screen and
 * takes the Activity it needs for storage and navigation.
 */
package com.dordetra.sdk.modules.read.presenter

import android.app.Activity

import com.dordetra.sdk.bean.Book
import com.dordetra.sdk.bean.Bookmark
import com.dordetra.sdk.bean.Chapter

interface ReaderContract {
    interface View2{
        fun onLoadStart()
        /**
         * ReaderPresenter calls this with false before loading and with true afterwards.
         */
        fun setLoading(setMaskView:Boolean)
        fun onNoChapters()
        fun showChapters(chapters: List<Chapter>, position: Int)
        fun showBookmarks(bookmarks:List<Bookmark>)
    }

    interface Presenter {
        fun getBook(): Book
        fun loadChapters(toEnd: Boolean)
        fun detach(activity: Activity)
        fun loadBookmarks(activity: Activity, sourceType: Int)
        fun refreshChapter(activity: Activity,chapter: Chapter)
        fun openBookmark(activity: Activity, bookmark: Bookmark)
        fun deleteBookmark(activity: Activity, bookmark: Bookmark)
        fun clearBookmarks(activity: Activity)
    }
}
