/*
 * Binds one chapter title into a catalog row, colouring it by whether the caller marks it as read
 * and falling back to a fixed string when the name is empty.
 */
package com.dordetra.sdk.modules.catalog.holder;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Chapter;

public class ChapterViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout content;

    private TextView name;


    public ChapterViewHolder(View itemView) {
        super(itemView);

        content = itemView.findViewById(R.id.chapter_content);
        name = itemView.findViewById(R.id.chapter_name);
    }

    public void bindChapter(Chapter chapter, boolean isRead) {
        // A null chapter or a layout without the name view leaves the row unchanged.
        if (chapter != null && name != null) {
            // Both branches set the colour so a recycled holder does not keep the previous row's
            // read state.
            if (isRead) {
                name.setTextColor(Color.parseColor("#4D91D0"));
            } else {
                name.setTextColor(Color.parseColor("#191919"));
            }
            name.setText(TextUtils.isEmpty(chapter.name) ? "墨香书馆" : chapter.name);
        }
    }
}
