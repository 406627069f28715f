/*
 * Shows one category tile as a rounded image loaded with Glide, with the default banner drawable
 * as placeholder, error image and fallback when the category has no image URL. A null category
 * leaves the image unchanged.
 */
package com.dordetra.sdk.modules.home.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Category;
import com.dordetra.sdk.glide.GlideRoundTransform;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    public ImageView categoryImage;

    public CategoryViewHolder(View view) {
        super(view);
        categoryImage = view.findViewById(R.id.category_image);
    }

    public void bind(Context context, Category category) {
        if (category != null) {
            // With a null or empty image_url the default drawable is set directly, without the
            // rounded transform that loaded images get.
            if (!TextUtils.isEmpty(category.image_url)) {
                // DiskCacheStrategy.ALL keeps both source and transformed images on disk, while
                // skipping the memory cache makes every bind load again from disk or network.
                Glide.with(context)
                        .load(category.image_url)
                        .apply(new RequestOptions()
                                .transform(new GlideRoundTransform(context))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(true)
                                .placeholder(R.drawable.icon_banner_default)
                                .error(R.drawable.icon_banner_default))
                        .into(categoryImage);
            } else categoryImage.setImageResource(R.drawable.icon_banner_default);
        }
    }
}
