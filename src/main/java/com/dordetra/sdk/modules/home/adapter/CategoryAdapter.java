/*
 * Shows a list of categories in a RecyclerView, one CategoryViewHolder per entry, and passes a
 * tapped category image to the CategoryListener. The constructor captures the context, list and
 * listener, RecyclerView then calls onCreateViewHolder and onBindViewHolder, and release drops the
 * context, listener and inflater, so it belongs after the list has stopped creating and binding
 * holders.
 */
package com.dordetra.sdk.modules.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Category;
import com.dordetra.sdk.listener.CategoryListener;
import com.dordetra.sdk.modules.home.holder.CategoryViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 上下文
     */
    private WeakReference<Context> contextRef;

    /**
     * Layout inflater
     */
    private LayoutInflater inflater;

    /**
     * 数据
     */
    private ArrayList<Category> categories;

    /**
     * 栏目监听
     */
    private CategoryListener listener;


    public CategoryAdapter(Context context, ArrayList<Category> categories, CategoryListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.categories = categories;
        this.listener = listener;
        // The inflater is taken once here and reused by every onCreateViewHolder call.
        this.inflater = LayoutInflater.from(contextRef.get());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.layout_item_category_content, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Category category = categories.get(position);

        // A null entry returns before binding, so that row gets no new content or click listener.
        if (category == null) {
            return;
        }

        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            categoryViewHolder.bind(contextRef.get(), category);

            // The click handler reads the category back from the tag set on each bind, so a
            // recycled image reports the category it was last bound to.
            categoryViewHolder.categoryImage.setTag(R.id.click_object, category);
            categoryViewHolder.categoryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        Category category = (Category) v.getTag(R.id.click_object);
                        if (category != null) {
                            listener.onCategoryClick(category);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        if (categories != null && !categories.isEmpty()) {
            return categories.size();
        }

        return 0;
    }

    public void release() {
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }

        if (listener != null) {
            listener = null;
        }

        if (inflater != null) {
            inflater = null;
        }
    }
}
