/*
 * Holds the views of one book row and fills them for a Book in bind. The views are looked up once
 * in the constructor so each rebind only sets content. The cover loads through Glide with a
 * rounded transform and a default image, text goes straight into the text views, and two flags set
 * the visibility of the description and the divider. bookView and actionButton are public so an
 * adapter can reach them directly.
 */
package com.dordetra.sdk.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.glide.GlideRoundTransform;

/**
 * A book row: cover, name, author and description, with an action button beside it.
 */
public class BookInfoViewHolder extends RecyclerView.ViewHolder {

    public View bookView;
    public View actionButton;
    ImageView coverImage;
    TextView nameText;
    TextView authorText;
    TextView descriptionText;
    View divider;

    public BookInfoViewHolder(View view) {
        super(view);
        // Each id must exist in the row layout; a missing one leaves its field null and bind would
        // then throw.
        bookView = view.findViewById(R.id.book_information_content);
        actionButton = view.findViewById(R.id.book_information_action);
        coverImage = view.findViewById(R.id.book_information_cover);
        nameText = view.findViewById(R.id.book_information_name);
        authorText = view.findViewById(R.id.book_information_author);
        descriptionText = view.findViewById(R.id.book_information_description);
        divider = view.findViewById(R.id.book_information_divider);
    }

    /**
     * The divider shows under every row but the last when showDivider is set; the description only
     * with showDescription.
     */
    public void bind(Context context, Book book, boolean last, boolean showDivider, boolean showDescription) {
        // A null book returns early and leaves whatever this recycled holder showed before.
        if (book == null) {
            return;
        }
        // Without an image address the default cover is set directly instead of starting a Glide
        // request.
        if (!TextUtils.isEmpty(book.image)) {
            // DiskCacheStrategy.ALL caches both the downloaded image and the rounded result. The
            // default cover shows while loading and again if loading fails.
            Glide.with(context).load(book.image)
                    .apply(new RequestOptions().transform(new GlideRoundTransform(context))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.icon_cover_default).error(R.drawable.icon_cover_default))
                    .into(coverImage);
        } else {
            coverImage.setImageResource(R.drawable.icon_cover_default);
        }
        nameText.setText(book.name);
        // A book without an author shows an empty author line rather than throwing.
        authorText.setText(book.author == null ? "" : book.author.name);
        descriptionText.setText(book.description);
        descriptionText.setVisibility(showDescription ? View.VISIBLE : View.GONE);
        // Example: in a three-row list with showDivider true, rows 0 and 1 show the divider and
        // the last row hides it; with showDivider false, no row shows one.
        divider.setVisibility(showDivider && !last ? View.VISIBLE : View.GONE);
    }
}
