/*
 * Binds one saved bookmark into a list row, showing its chapter name and its chapter text, each
 * replaced by a fixed fallback string when empty. bindBookmark may be called again on a recycled
 * holder, and a null bookmark leaves the previous row's text in place.
 */
package com.dordetra.sdk.modules.catalog.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Bookmark;

public class BookmarkViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout content;

    TextView name;

    TextView desc;


    public BookmarkViewHolder(View itemView) {
        super(itemView);

        content = itemView.findViewById(R.id.bookmark_content);
        name = itemView.findViewById(R.id.bookmark_name);
        desc = itemView.findViewById(R.id.bookmark_desc);
    }

    public void bindBookmark(Bookmark bookmark) {
        if (bookmark != null) {

            name.setText(TextUtils.isEmpty(bookmark.chapter_name) ? "墨香书馆" : bookmark.chapter_name);

            // The ellipsis version is only built when chapter_content is non-empty, so
            // truncateWithEllipsis is not handed null or empty text from here.
            String BookmarkDesc = TextUtils.isEmpty(bookmark.chapter_content) ? "" : truncateWithEllipsis(bookmark.chapter_content);
            // Empty content shows the fallback; otherwise the row shows chapter_content itself.
            desc.setText(TextUtils.isEmpty(BookmarkDesc) ? "墨香书馆" : bookmark.chapter_content);
        }
    }

    /**
     * Drops one trailing comma, period or exclamation mark, ASCII or full-width, then appends a
     * double ellipsis, e.g. "Hi." becomes "Hi……" and "Hi" also becomes "Hi……".
     */
    private String truncateWithEllipsis(String original) {
        if (original.endsWith(",") || original.endsWith("，") || original.endsWith(".") || original.endsWith("。") || original.endsWith("!") || original.endsWith("！")) {
            return original.substring(0, original.length() - 1) + "……";
        } else {
            return original + "……";
        }
    }
}
