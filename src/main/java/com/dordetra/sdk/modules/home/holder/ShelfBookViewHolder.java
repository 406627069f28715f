/*
 * Holder for a shelf book tile. The constructor finds the views; bind loads the cover through
 * Glide with rounded corners, sets the name and shows or hides the update mark.
 */
package com.dordetra.sdk.modules.home.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.glide.GlideRoundTransform;

/**
 * A book on the shelf: cover and name, a mark while it has unread updates, and the delete check
 * shown in edit mode.
 */
public class ShelfBookViewHolder extends RecyclerView.ViewHolder {

    /**
     * Public so the shelf adapter can attach click handling and toggle the delete icon.
     */
    public View bookView;
    public ImageView deleteIcon;
    ImageView coverImage;
    TextView nameText;
    View updateMark;

    public ShelfBookViewHolder(View view) {
        super(view);
        bookView = view.findViewById(R.id.shelf_book_content);
        deleteIcon = view.findViewById(R.id.shelf_book_delete);
        coverImage = view.findViewById(R.id.shelf_book_cover);
        nameText = view.findViewById(R.id.shelf_book_name);
        updateMark = view.findViewById(R.id.shelf_book_update);
    }

    public void bind(Context context, Book book) {
        // Books without an image get the default cover; Glide also shows it while loading and on
        // error.
        if (!TextUtils.isEmpty(book.image)) {
            Glide.with(context).load(book.image)
                    .apply(new RequestOptions().transform(new GlideRoundTransform(context))
                            .placeholder(R.drawable.icon_cover_default).error(R.drawable.icon_cover_default))
                    .into(coverImage);
        } else {
            coverImage.setImageResource(R.drawable.icon_cover_default);
        }
        nameText.setText(book.name);
        // Only update_status 1 shows the mark; any other value hides it, which clears a mark left
        // from an earlier book when the holder is reused.
        updateMark.setVisibility(book.update_status == 1 ? View.VISIBLE : View.GONE);
    }
}
