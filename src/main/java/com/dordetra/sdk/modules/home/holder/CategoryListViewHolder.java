/*
 * Shows the home page's categories as a horizontal scrolling list inside one row of an outer list.
 * bind copies the categories into the holder's own list and attaches a new horizontal
 * LinearLayoutManager and CategoryAdapter on every call; recycle releases both and clears the
 * child views.
 */
package com.dordetra.sdk.modules.home.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Category;
import com.dordetra.sdk.listener.CategoryListener;
import com.dordetra.sdk.modules.home.adapter.CategoryAdapter;

import java.util.ArrayList;

public class CategoryListViewHolder extends RecyclerView.ViewHolder {
    private ArrayList<Category> categories;
    RecyclerView categoryList;

    private CategoryAdapter adapter;
    private LinearLayoutManager layoutManager;

    public CategoryListViewHolder(View view) {
        super(view);
        categories = new ArrayList<>();
        categoryList = view.findViewById(R.id.recommend_category);
    }

    /**
     * Null or empty input leaves the row's current list, layout manager and adapter untouched.
     */
    public void bind(Context context, ArrayList<Category> tempCategories, CategoryListener listener) {
        if (tempCategories != null && tempCategories.size() > 0) {
            if (categories == null) {
                categories = new ArrayList<>();
            } else {
                categories.clear();
            }
            for (Category category : tempCategories) categories.add(category);
            if (!categories.isEmpty()) {
                // A new layout manager on every bind replaces the previous one, so the row starts
                // again at its first category.
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                categoryList.setLayoutManager(layoutManager);
                adapter = new CategoryAdapter(context, categories, listener);
                categoryList.setAdapter(adapter);
            }
        }
    }

    /**
     * The layout manager drops its views first, then the adapter releases, then any views left on
     * the RecyclerView are removed; the row shows nothing until bind runs again.
     */
    public void recycle() {
        if (layoutManager != null) {
            layoutManager.removeAllViews();
            layoutManager = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (categoryList != null) categoryList.removeAllViews();
    }
}
