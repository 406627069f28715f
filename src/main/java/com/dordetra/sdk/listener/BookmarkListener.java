/*
 * Reports a clicked bookmark, or a changed bookmark together with an int offset.
 */
package com.dordetra.sdk.listener;

import com.dordetra.sdk.bean.Bookmark;

public interface BookmarkListener {

    void onBookmarkClick(Bookmark bookmark);

    void onBookmarkChanged(Bookmark bookmark, int offset);

}
