/*
 * Holds the image view of one store category tile, looked up once from the item view so that
 * binding code can reach it directly.
 */
package com.dordetra.sdk.modules.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dordetra.sdk.R;

/**
 * A category tile of the store.
 */
public class StoreCategoryHolder extends RecyclerView.ViewHolder {

    public ImageView categoryIcon;

    public StoreCategoryHolder(View view) {
        super(view);
        categoryIcon = view.findViewById(R.id.store_category_icon);
    }
}
