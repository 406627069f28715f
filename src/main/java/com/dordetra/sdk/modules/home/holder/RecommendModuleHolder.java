/*
 * Holder for a module tile in the recommend feed; it shows only the item's title.
 */
package com.dordetra.sdk.modules.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.BookRecommendItem;

/**
 * A module tile of the recommend feed: its title, opening the module's list.
 */
public class RecommendModuleHolder extends RecyclerView.ViewHolder {

    /**
     * The whole item view, public so whoever binds the holder can reach it.
     */
    public View root;
    TextView titleText;

    public RecommendModuleHolder(View view) {
        super(view);
        root = view;
        titleText = view.findViewById(R.id.recommend_module_title);
    }

    public void bind(BookRecommendItem item) {
        // Sets only the title; every other field of the item is ignored here.
        titleText.setText(item.title);
    }
}
