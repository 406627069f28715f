/*
 * Builds the recommendation feed as one RecyclerView whose rows are BookRecommendItem entries of
 * mixed kinds: each item's type field selects a layout and holder, and binding passes that item's
 * data and the matching listener to the holder. Click handlers read their payload back from a view
 * tag set during binding and forward it to one of five listeners, any of which may be unset. The
 * context is held weakly. The holder most recently created for several kinds is kept so release
 * can recycle it after clearing the listeners and the item list.
 */
package com.dordetra.sdk.modules.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.bean.BookRecommendItem;
import com.dordetra.sdk.bean.Direct;
import com.dordetra.sdk.holder.BookInfoViewHolder;
import com.dordetra.sdk.holder.EmptyViewHolder;
import com.dordetra.sdk.listener.BannerListener;
import com.dordetra.sdk.listener.BookListener;
import com.dordetra.sdk.listener.CategoryListener;
import com.dordetra.sdk.listener.DirectListener;
import com.dordetra.sdk.listener.PairListener;
import com.dordetra.sdk.modules.home.holder.BannerViewHolder;
import com.dordetra.sdk.modules.home.holder.CategoryListViewHolder;
import com.dordetra.sdk.modules.home.holder.EditorRecommendViewHolder;
import com.dordetra.sdk.modules.home.holder.RecommendListHolder;
import com.dordetra.sdk.modules.home.holder.RecommendModuleHolder;
import com.dordetra.sdk.modules.home.holder.SkipIconsHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds 0x80 to 0x89 (128 to 137); getItemViewType returns an item's type field as is, so
     * that value picks which case of onCreateViewHolder builds the row.
     */
    public static final int TYPE_BANNER = 0x80;
    public static final int TYPE_SKIP = 0x81;
    public static final int TYPE_CATEGORY = 0x82;
    public static final int TYPE_EDITOR = 0x83;
    public static final int TYPE_LIST = 0x84;
    public static final int TYPE_MODULE = 0x85;
    public static final int TYPE_BOOK = 0x86;
    public static final int TYPE_FILLER_SHADOW = 0x87;
    public static final int TYPE_DIVIDER = 0x88;
    public static final int TYPE_FILLER_END = 0x89;

    private WeakReference<Context> contextRef;
    private LayoutInflater inflater;
    private BookListener bookListener;
    private BannerListener bannerListener;
    private DirectListener directListener;
    private CategoryListener categoryListener;
    private PairListener recommendListener;
    /**
     * The caller's list is stored, not copied, so release clears that same list.
     */
    private ArrayList<BookRecommendItem> items;

    /**
     * Each field is overwritten whenever a holder of its kind is created, so it holds only the
     * latest one, and release recycles only these.
     */
    private BannerViewHolder bannerHolder;
    private SkipIconsHolder skipHolder;
    private CategoryListViewHolder categoryHolder;
    private EditorRecommendViewHolder editorHolder;
    private RecommendListHolder listHolder;
    private RecommendModuleHolder moduleHolder;
    private BookInfoViewHolder bookHolder;

    public RecommendAdapter(@NonNull Context context, ArrayList<BookRecommendItem> items) {
        this.contextRef = new WeakReference<>(context);
        this.items = items;
        this.inflater = LayoutInflater.from(contextRef.get());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The last three kinds are static layouts with no data, wrapped in EmptyViewHolder and
        // left untouched by binding.
        switch (type) {
            case TYPE_BANNER:
                bannerHolder = new BannerViewHolder(inflater.inflate(R.layout.layout_item_recommend_banner, parent, false));
                return bannerHolder;
            case TYPE_SKIP:
                skipHolder = new SkipIconsHolder(inflater.inflate(R.layout.layout_item_recommend_skip, parent, false));
                return skipHolder;
            case TYPE_CATEGORY:
                categoryHolder = new CategoryListViewHolder(inflater.inflate(R.layout.layout_item_recommend_category, parent, false));
                return categoryHolder;
            case TYPE_EDITOR:
                editorHolder = new EditorRecommendViewHolder(inflater.inflate(R.layout.layout_item_recommend_editor, parent, false));
                return editorHolder;
            case TYPE_LIST:
                listHolder = new RecommendListHolder(inflater.inflate(R.layout.layout_item_recommend_list, parent, false));
                return listHolder;
            case TYPE_MODULE:
                moduleHolder = new RecommendModuleHolder(inflater.inflate(R.layout.layout_item_recommend_module, parent, false));
                return moduleHolder;
            case TYPE_BOOK:
                bookHolder = new BookInfoViewHolder(inflater.inflate(R.layout.layout_item_book_information, parent, false));
                return bookHolder;
            case TYPE_FILLER_SHADOW:
                return new EmptyViewHolder(inflater.inflate(R.layout.layout_view_filler_shadow, parent, false));
            case TYPE_DIVIDER:
                return new EmptyViewHolder(inflater.inflate(R.layout.layout_view_divide_horizontal, parent, false));
            case TYPE_FILLER_END:
                return new EmptyViewHolder(inflater.inflate(R.layout.layout_view_filler_end, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branches below dispatch on holder class, not on view type; an EmptyViewHolder
        // matches none of them and stays as inflated.
        BookRecommendItem item = items.get(position);
        if (item == null) return;

        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerHolder = (BannerViewHolder)holder;

            if (bannerHolder.bannerPager != null) {
                // Keeps one page on each side of the current banner page built.
                bannerHolder.bannerPager.setOffscreenPageLimit(1);
            }

            bannerHolder.bind(contextRef.get(), item.bannerList, bannerListener);
        } else if (holder instanceof SkipIconsHolder) {
            SkipIconsHolder skipHolder = (SkipIconsHolder)holder;

            // item.directs must hold at least three entries, because indexes 0, 1 and 2 are read
            // below; a shorter list makes get throw IndexOutOfBoundsException.
            skipHolder.bind(item.directs);

            // Each icon carries its own Direct as a tag, so each handler forwards the Direct of
            // the icon that was tapped.
            skipHolder.firstIcon.setTag(R.id.click_object, item.directs.get(0));
            skipHolder.firstIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no directListener set, taps on the icons do nothing.
                    if (directListener == null) return;

                    Direct direct = (Direct) view.getTag(R.id.click_object);
                    if (direct == null) return;

                    directListener.onDirectClick(direct);
                }
            });

            skipHolder.secondIcon.setTag(R.id.click_object, item.directs.get(1));
            skipHolder.secondIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (directListener == null) return;

                    Direct direct = (Direct) view.getTag(R.id.click_object);
                    if (direct == null) return;

                    directListener.onDirectClick(direct);
                }
            });

            skipHolder.thirdIcon.setTag(R.id.click_object, item.directs.get(2));
            skipHolder.thirdIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (directListener == null) return;

                    Direct direct = (Direct) view.getTag(R.id.click_object);
                    if (direct == null) return;

                    directListener.onDirectClick(direct);
                }
            });
        } else if (holder instanceof CategoryListViewHolder) {
            CategoryListViewHolder categoryHolder = (CategoryListViewHolder)holder;

            categoryHolder.bind(contextRef.get(), item.categories, categoryListener);
        } else if (holder instanceof EditorRecommendViewHolder) {
            EditorRecommendViewHolder editorHolder = (EditorRecommendViewHolder)holder;

            editorHolder.bind(contextRef.get(), item, bookListener);

            // The whole item is tagged on the header so a tap can forward its title and uri as a
            // pair, title first.
            editorHolder.headView.setTag(R.id.click_object, item);
            editorHolder.headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recommendListener == null) return;

                    BookRecommendItem item = (BookRecommendItem) view.getTag(R.id.click_object);
                    if (item == null) return;

                    recommendListener.onPairResult(item.title, item.uri);
                }
            });
        } else if (holder instanceof RecommendListHolder) {
            RecommendListHolder listHolder = (RecommendListHolder)holder;

            listHolder.bind(contextRef.get(), item, bookListener);

            // No tag is set on head here; the handler forwards whatever item is stored under
            // click_object on that view and ignores the tap if there is none.
            listHolder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recommendListener == null) return;

                    BookRecommendItem item = (BookRecommendItem) view.getTag(R.id.click_object);

                    if (item == null) return;

                    recommendListener.onPairResult(item.title, item.uri);
                }
            });
        } else if (holder instanceof RecommendModuleHolder) {
            RecommendModuleHolder moduleHolder = (RecommendModuleHolder)holder;

            moduleHolder.bind(item);

            // Tapping anywhere on the module row reports the same title and uri pair as the
            // headers above.
            moduleHolder.root.setTag(R.id.click_object, item);
            moduleHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recommendListener == null) return;

                    BookRecommendItem item = (BookRecommendItem) view.getTag(R.id.click_object);
                    if (item == null) return;

                    recommendListener.onPairResult(item.title, item.uri);
                }
            });
        } else if (holder instanceof BookInfoViewHolder) {
            BookInfoViewHolder bookHolder = (BookInfoViewHolder)holder;

            bookHolder.bind(contextRef.get(), item.book, false, true, false);

            // Tapping the book view calls onBookSelected, while tapping actionButton calls
            // onBookClick with the button itself, so the listener can tell the two taps apart.
            bookHolder.bookView.setTag(R.id.click_object, item.book);
            bookHolder.bookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bookListener == null) return;

                    Book book = (Book)view.getTag(R.id.click_object);
                    if (book == null) return;

                    bookListener.onBookSelected(book);
                }
            });

            bookHolder.actionButton.setTag(R.id.click_object, item.book);
            bookHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bookListener == null) return;

                    Book book = (Book)view.getTag(R.id.click_object);
                    if (book == null) return;

                    bookListener.onBookClick(view, book);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise its size.
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions report TYPE_DIVIDER instead of throwing; for example, with 5
        // items, position 5 gives 0x88.
        return position > -1 && position < items.size() ? items.get(position).type : TYPE_DIVIDER;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Banner, category, editor and list holders get recycle() when their row leaves the
        // screen; skip, module and book holders are passed straight to the superclass.
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder)holder).recycle();
        } else if (holder instanceof CategoryListViewHolder) {
            ((CategoryListViewHolder)holder).recycle();
        } else if (holder instanceof EditorRecommendViewHolder) {
            ((EditorRecommendViewHolder)holder).recycle();
        } else if (holder instanceof RecommendListHolder) {
            ((RecommendListHolder)holder).recycle();
        }

        super.onViewRecycled(holder);
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setDirectListener(DirectListener directListener) {
        this.directListener = directListener;
    }

    public void setCategoryListener(CategoryListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    public void setBookListener(BookListener bookListener) {
        this.bookListener = bookListener;
    }

    public void setRecommendListener(PairListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    /**
     * Nulls the context, inflater and all five listeners, empties the shared item list, then
     * recycles the latest banner, category, editor and list holders; pending taps return early
     * afterwards because every listener is null.
     */
    public void release() {
        if (this.contextRef != null) {
            this.contextRef.clear();
            this.contextRef = null;
        }

        if (this.inflater != null) {
            this.inflater = null;
        }

        if (this.bookListener != null) {
            this.bookListener = null;
        }

        if (this.bannerListener != null) {
            this.bannerListener = null;
        }

        if (this.directListener != null) {
            this.directListener = null;
        }

        if (this.categoryListener != null) {
            this.categoryListener = null;
        }

        if (this.recommendListener != null) {
            this.recommendListener = null;
        }

        if (this.items != null) {
            this.items.clear();
            // The notify makes RecyclerView drop its rows for the old count after the list is
            // cleared.
            notifyDataSetChanged();
        }

        if (this.bannerHolder != null) {
            this.bannerHolder.recycle();
        }

        if (this.categoryHolder != null) {
            this.categoryHolder.recycle();
        }

        if (this.editorHolder != null) {
            this.editorHolder.recycle();
        }

        if (this.listHolder != null) {
            this.listHolder.recycle();
        }
    }
}
