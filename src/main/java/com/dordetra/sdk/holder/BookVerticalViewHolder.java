/*
 * Binds one book to a vertical item that shows a cover, title and author, falling back to a
 * default cover image and fixed placeholder texts when fields are empty. Each view lookup is
 * null-checked, so layouts missing some of these ids still bind.
 */
package com.dordetra.sdk.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.glide.GlideRoundTransform;

public class BookVerticalViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout layout;
    private ImageView cover;
    private TextView name;
    private TextView author;

    public BookVerticalViewHolder(View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.book_vertical);
        cover = itemView.findViewById(R.id.book_vertical_cover);
        name = itemView.findViewById(R.id.book_vertical_name);
        author = itemView.findViewById(R.id.book_vertical_author);
    }

    public void bind(Context context, Book book) {
        // A null book leaves the views as they were, so a recycled holder keeps the previous
        // item's content.
        if (book != null) {
            if (cover != null) {
                if (!TextUtils.isEmpty(book.image)) {
                    // The cover is center-cropped first and then rounded; the memory cache is
                    // skipped, so repeated binds read from the disk cache, which keeps both the
                    // source and the transformed images.
                    Glide
                            .with(context)
                            .load(book.image)
                            .apply(new RequestOptions()
                                    .transform(new MultiTransformation<>(new CenterCrop(), new GlideRoundTransform(context)))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .skipMemoryCache(true)
                                    .placeholder(R.drawable.icon_cover_default)
                                    .error(R.drawable.icon_cover_default))
                            .into(cover);
                } else {
                    // Set explicitly so that a recycled holder does not keep an earlier book's
                    // cover.
                    cover.setImageResource(R.drawable.icon_cover_default);
                }
            }

            if (name != null) {
                // A null or empty name shows a fixed placeholder title instead.
                name.setText(TextUtils.isEmpty(book.name) ? "星野阅读" : book.name);
            }

            // With no author object, the author view falls back to the placeholder text.
            if (author != null) {
                author.setText(book.author == null || TextUtils.isEmpty(book.author.name) ? "星野作家" : book.author.name);
            }
        }
    }
}
