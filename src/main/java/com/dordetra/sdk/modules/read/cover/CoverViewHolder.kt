/*
 * Renders the reader's cover page. It inflates the cover layout and looks up its four text views
 * once in init. Each bind fills the book name and author from the shared ReadingState.book and
 * sets the slogan and product strings through setSpacedText. It then applies the one text color
 * given at construction to all four views.
 */
package com.dordetra.sdk.modules.read.cover

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dordetra.sdk.R
import com.dordetra.sdk.modules.read.adapter.PagerScrollAdapter
import com.dordetra.sdk.modules.read.k.ReadingState
import com.dordetra.sdk.modules.read.model.NovelPageBean

internal class CoverViewHolder(private val parent: ViewGroup, private val textColor: Int) : PagerScrollAdapter.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reader_cover, parent, false)) {

    /**
     * The views are looked up once here, so each bindLines call only writes text and color.
     */
    init {
        bookNameView = itemView.findViewById(R.id.txt_reader_book)
        authorView = itemView.findViewById(R.id.txt_reader_author)
        sloganView = itemView.findViewById(R.id.txt_reader_slogan)
        productView = itemView.findViewById(R.id.txt_reader_product)
    }

    override fun bindLines(pageLines: NovelPageBean) {
        bookNameView.text = ReadingState.book.name
        authorView.text = ReadingState.book.author.name

        sloganView.setSpacedText(2f, parent.context.resources.getString(R.string.qg_reader_slogan))
        sloganView.setTextColor(textColor)

        productView.setSpacedText(1f, parent.context.resources.getString(R.string.qg_reader_name))
        productView.setTextColor(textColor)

        bookNameView.setTextColor(textColor)
        authorView.setTextColor(textColor)
    }
}
