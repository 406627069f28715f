/*
 * Fills one book card with a rounded cover, a circular author avatar, an author name and a title.
 * Images load through Glide with full disk caching but no memory cache. Each view falls back to a
 * bundled default drawable or a fixed sample text when the book lacks that field. A null book
 * leaves every view unchanged, so a reused card keeps its earlier content.
 */
package com.dordetra.sdk.modules.home.holder;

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
import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.glide.GlideCircleTransform;
import com.dordetra.sdk.glide.GlideRoundTransform;

public class BookViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout contentLayout;
    ImageView coverImage;
    ImageView avatarImage;
    TextView nameText;
    TextView authorText;

    public BookViewHolder(View view) {
        super(view);
        contentLayout = view.findViewById(R.id.editor_book_content);
        coverImage = view.findViewById(R.id.editor_book_cover);
        avatarImage = view.findViewById(R.id.editor_book_avatar);
        authorText = view.findViewById(R.id.editor_book_author);
        nameText = view.findViewById(R.id.editor_book_name);
    }

    /**
     * Each field is set from the given book alone, so rebinding a card to another book replaces
     * all four views.
     */
    public void bind(Context context, Book book) {
        if (book != null) {
            if (!TextUtils.isEmpty(book.image)) {
                // The default cover shows while loading and on failure; skipMemoryCache(true)
                // makes each bind read from disk or network. Without a cover URL the default is
                // set directly, without the rounded transform that loaded covers get.
                Glide.with(context)
                        .load(book.image)
                        .apply(new RequestOptions()
                                .transform(new GlideRoundTransform(context))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(true)
                                .placeholder(R.drawable.icon_cover_default)
                                .error(R.drawable.icon_cover_default))
                        .into(coverImage);
            } else coverImage.setImageResource(R.drawable.icon_cover_default);
            // With no author, the avatar and author name fall back to their defaults. Without an
            // avatar URL, the default avatar still goes through the circle transform, so it matches
            // loaded avatars.
            if (book.author != null && !TextUtils.isEmpty(book.author.avatar)) {
                // Loaded avatars use the same default drawable as placeholder and error image, so
                // a failed load looks like a book with no avatar.
                Glide.with(context)
                        .load(book.author.avatar)
                        .apply(new RequestOptions()
                                .transform(new GlideCircleTransform(context))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(true)
                                .placeholder(R.drawable.icon_avatar_default)
                                .error(R.drawable.icon_avatar_default))
                        .into(avatarImage);
            } else Glide.with(context)
                    .load(R.drawable.icon_avatar_default)
                    .apply(new RequestOptions()
                            .transform(new GlideCircleTransform(context))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true))
                    .into(avatarImage);
            // The author null check here matches the avatar branch: a missing author or an empty
            // name shows a fixed sample author name.
            authorText.setText(book.author == null || TextUtils.isEmpty(book.author.name) ? "示例作家" : book.author.name);
            // A null or empty title shows a fixed sample book title.
            nameText.setText(TextUtils.isEmpty(book.name) ? "示例作品" : book.name);
        }
    }

}
