/*
 * Shows a scrolling list of recommended books, filled by a RecommendPresenter that calls back into
 * this fragment through the HomeView methods. initView creates the presenter and finds the views.
 * initData then sets up the adapter, registers the fragment as the adapter's listener for each
 * kind of click, and asks for the first load. showRecommend rebuilds the list the adapter holds,
 * and click callbacks open other activities with string extras or a popup for adding a book to the
 * shelf. release clears the presenter, adapter, layout and loading page, and several callbacks
 * check those fields for null afterwards.
 */
package com.dordetra.sdk.modules.home.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.dordetra.sdk.BaseFragment;
import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Banner;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.bean.BookRecommend;
import com.dordetra.sdk.bean.BookRecommendItem;
import com.dordetra.sdk.bean.Category;
import com.dordetra.sdk.bean.Direct;
import com.dordetra.sdk.listener.BannerListener;
import com.dordetra.sdk.listener.BookListener;
import com.dordetra.sdk.listener.CategoryListener;
import com.dordetra.sdk.listener.DirectListener;
import com.dordetra.sdk.listener.PairListener;
import com.dordetra.sdk.modules.banner.view.BannerActivity;
import com.dordetra.sdk.modules.billboard.view.BillboardActivity;
import com.dordetra.sdk.modules.cover.view.CoverActivity;
import com.dordetra.sdk.modules.home.HomeContract;
import com.dordetra.sdk.modules.home.adapter.RecommendAdapter;
import com.dordetra.sdk.modules.home.layout.BookRecommendConverter;
import com.dordetra.sdk.modules.home.presenter.RecommendPresenter;
import com.dordetra.sdk.modules.tabulation.view.TabulationActivity;
import com.dordetra.sdk.utils.BookShelfManager;
import com.dordetra.sdk.utils.NetworkUtils;
import com.dordetra.sdk.utils.StatEvents;
import com.dordetra.sdk.widget.CustomLoadingPage;
import com.dordetra.sdk.widget.CustomRefreshLayout;
import com.dordetra.sdk.widget.OptionPopupWindow;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class BookRecommendFragment extends BaseFragment<RecommendPresenter> implements BannerListener, BookListener, PairListener, CategoryListener, DirectListener, HomeContract.HomeView {

    /**
     * Created in initView and set to null by release, so code that can run after release, such as
     * the reload action, checks it first.
     */
    RecommendPresenter presenter;

    FrameLayout contentLayout;
    CustomRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private RecommendAdapter adapter;
    /**
     * Last data drawn. showRecommend compares against it to skip redrawing identical data, and
     * release clears it so the next data is always drawn.
     */
    private BookRecommend bookRecommend;
    /**
     * The adapter receives this list in initData, and showRecommend clears and refills it in place
     * before notifying.
     */
    private ArrayList<BookRecommendItem> items = new ArrayList<>();

    private CustomLoadingPage loadingPage;

    /**
     * Inflated once on the first book click and reused by every later options popup, together with
     * the image found inside it.
     */
    private View optionView;
    private OptionPopupWindow optionPopup;
    private ImageView insertImage;

    /**
     * Fetched lazily on the first add, through BookShelfManager.getInstance.
     */
    private BookShelfManager bookshelfManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name, so time is counted while the
        // fragment is resumed.
        StatService.onPageStart(getContext(), BookRecommendFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getContext(), BookRecommendFragment.class.getSimpleName());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_book_recommend, container, false);
    }

    @Override
    protected void initView(View view) {
        // Must run before initData, which calls presenter.loadHomeData at its end.
        presenter = new RecommendPresenter(this);

        contentLayout = view.findViewById(R.id.book_recommend_content);

        refreshLayout = view.findViewById(R.id.book_recommend_refresh);

        recyclerView = view.findViewById(R.id.book_recommend_result);

        initData();
    }

    @Override
    public void initData() {
        refreshLayout.setRefreshEnabled(true);

        refreshLayout.setLoadMoreEnabled(true);
        refreshLayout.setLoadMoreEnabled(true);

        refreshLayout.setPullEnabled(true);

        // The adapter gets a reference to items and reports clicks back to this fragment through
        // the five listener interfaces it implements.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new RecommendAdapter(getContext(), items);
        adapter.setBookListener(this);
        adapter.setBannerListener(this);
        adapter.setDirectListener(this);
        adapter.setCategoryListener(this);
        adapter.setRecommendListener(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // When offline, the listener shows a toast and stops the spinner without loading.
        // Otherwise it keeps the spinner on and reloads with true, the same argument as the first
        // load. The loading page's reload action passes false instead.
        refreshLayout.setOnRefreshListener(new CustomRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    showToast("网络不给力，请检查网络连接");

                    showRefresh(false);
                }else {
                    showRefresh(true);

                    presenter.loadHomeData(true);
                }
            }
        });

        presenter.loadHomeData(true);
    }

    @Override
    public void release() {
        // Each field is released and then set to null, so a second call does nothing for the
        // fields already cleared.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }

        if (layoutManager != null) {
            layoutManager.removeAllViews();
            layoutManager = null;
        }

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        if (refreshLayout != null) {
            refreshLayout.release();

            refreshLayout.removeAllViews();
            refreshLayout = null;
        }

        if (loadingPage != null) {
            loadingPage.release();
            loadingPage = null;
        }

        recyclerView = null;

        bookRecommend = null;
    }

    /**
     * The first call with true creates the loading page over contentLayout and gives it a reload
     * action. Later calls with true only call onSuccess on it, and calls with false do nothing.
     */
    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            if (loadingPage != null) {
                loadingPage.onSuccess();
            }else {
                loadingPage = new CustomLoadingPage(getActivity(), contentLayout);
                loadingPage.setReloadAction(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        // Guards against the action firing after release has cleared the
                        // presenter.
                        if (presenter != null) {
                            presenter.loadHomeData(false);
                        }
                        return null;
                    }
                });
            }
        }
    }

    @Override
    public void showContent() {
        // Both showContent and showEmpty turn off load-more, though initData turned it on. They
        // differ only in calling onSuccess or onError on the loading page.
        if (refreshLayout != null) {
            refreshLayout.setLoadMoreEnabled(false);
        }

        if (loadingPage != null) {
            loadingPage.onSuccess();
        }
    }

    @Override
    public void showEmpty() {
        if (refreshLayout != null) {
            refreshLayout.setLoadMoreEnabled(false);
        }

        if (loadingPage != null) {
            loadingPage.onError();
        }
    }

    @Override
    public void showRecommend(BookRecommend data) {
        // Null or empty data is ignored, which leaves the current list on screen.
        if (data != null && data.data != null && data.data.size() > 0) {
            if (bookRecommend != null && bookRecommend.equals(data)) {
                return;
            }

            bookRecommend = data;

            if (items == null) {
                items = new ArrayList<>();
            }else {
                items.clear();
            }

            // Null entries from the converter are dropped. For example, converted types X, null,
            // Y, 135 become X, Y, and then X, Y, 137 after the closing item is appended.
            ArrayList<BookRecommendItem> list = BookRecommendConverter.convert(bookRecommend);
            if (list != null && list.size() > 0) {
                for (BookRecommendItem item : list) {
                    if (item != null) {
                        items.add(item);
                    }
                }

                // A trailing item of type 135 is replaced by a closing item of type 137
                if (items.get(items.size() - 1).type == 135) {
                    items.remove(items.size() - 1);
                }

                items.add(createItem(137));

                // A single full refresh after the list is rebuilt, since every item may have
                // changed.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showRefresh(boolean refresh) {
        // Returns quietly after release has cleared the layout. Stopping only when already
        // refreshing avoids a redundant call.
        if (refreshLayout == null) {
            return ;
        }

        if (refresh) {
            refreshLayout.setRefreshing(true);
        }else {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onBookSelected(Book book) {
        // The book must have a non-empty id, which CoverActivity receives under "id". Each launch
        // in this fragment is skipped when there is no activity or it is finishing.
        if (book != null && !TextUtils.isEmpty(book.id)) {
            Intent intent = new Intent();

            intent.setClass(getContext(), CoverActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("id", book.id);
            intent.putExtras(bundle);

            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    getContext().startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onBannerClick(Banner banner) {
        // A banner tied to a book opens that book's cover. Any other banner is passed whole, as a
        // Serializable under "Banner", to BannerActivity.
        if (banner != null) {
            if (!TextUtils.isEmpty(banner.id_book)) {
                Intent intent = new Intent();

                intent.setClass(getContext(), CoverActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("id", banner.id_book);
                intent.putExtras(bundle);

                if (getActivity() != null) {
                    if (!getActivity().isFinishing()) {
                        getContext().startActivity(intent);
                    }
                }
            }else {
                Intent intent = new Intent();

                intent.setClass(getContext(), BannerActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("Banner", banner);
                intent.putExtras(bundle);

                if (getActivity() != null) {
                    if (!getActivity().isFinishing()) {
                        getContext().startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onDirectClick(Direct direct) {
        if (direct != null && !TextUtils.isEmpty(direct.uri)) {
            // The event is logged before the choice of screen, so both branches count it.
            StatEvents.logRecommendDirect(getContext(), direct.name);

            // Only a shortcut whose name equals this fixed label goes to BillboardActivity, which
            // receives uri and title. All others go to TabulationActivity, which also receives the
            // name.
            if ("榜单".equals(direct.name)) {
                Intent intent = new Intent();

                intent.setClass(getContext(), BillboardActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("uri", direct.uri);
                bundle.putString("title", direct.name);
                intent.putExtras(bundle);

                if (getActivity() != null) {
                    if (!getActivity().isFinishing()) {
                        getContext().startActivity(intent);
                    }
                }
            }else {
                Intent intent = new Intent();

                intent.setClass(getContext(), TabulationActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("name", direct.name);
                bundle.putString("uri", direct.uri);
                bundle.putString("title", direct.name);
                intent.putExtras(bundle);

                if (getActivity() != null) {
                    if (!getActivity().isFinishing()) {
                        getContext().startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onCategoryClick(Category category) {
        // Category clicks also open TabulationActivity, with an extra "type" of "category"
        // alongside uri, name and title.
        if (!TextUtils.isEmpty(category.title)) {
            Intent intent = new Intent();

            intent.setClass(getContext(), TabulationActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("uri", category.uri);
            bundle.putString("name", category.title);
            bundle.putString("type", "category");
            bundle.putString("title", category.title);
            intent.putExtras(bundle);

            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    getContext().startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onBookClick(View view, Book book) {
        // Clicking a book here opens the options popup anchored to the clicked view, whereas
        // onBookSelected opens the cover.
        showBookOptions(view, book);
    }

    @Override
    public void onPairResult(String title, String url) {
        // Both the title and the url must be non-empty. The title is logged, then both are sent to
        // TabulationActivity, using the title as name and title.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)){
            StatEvents.logRecommendHead(getContext(), title);

            Bundle arguments = new Bundle();
            arguments.putString("uri", url);
            arguments.putString("name", title);
            arguments.putString("title", title);

            Intent intent = new Intent();
            intent.setClass(getContext(), TabulationActivity.class);
            intent.putExtras(arguments);

            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    getActivity().startActivity(intent);
                }
            }
        }
    }

    /**
     * Only the type is set. The adapter uses such items as markers, like the closing type 137 that
     * showRecommend appends.
     */
    private static BookRecommendItem createItem(int type) {
        BookRecommendItem item = new BookRecommendItem();
        item.type = type;
        return item;
    }

    /**
     * A new popup is built on each call, but the view is shared. The click listener is replaced
     * each time so that it captures the current book and popup.
     */
    private void showBookOptions(View center, final Book book) {
        if (optionView == null) {
            try {
                optionView = View.inflate(getContext(), R.layout.layout_view_book_option, null);
            } catch (InflateException e) {
                e.printStackTrace();
                // If inflation fails, no popup is shown and optionView stays null, so the next
                // click tries again.
                return;
            }

            insertImage = optionView.findViewById(R.id.book_option_insert);
        }

        optionPopup = new OptionPopupWindow(getContext(), optionView);

        insertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow(optionPopup);
                addToBookshelf(book);
            }
        });

        showPopupWindow(optionPopup, optionView, center);
    }

    /**
     * A book already on the shelf only triggers a toast. A missing book or id triggers a different
     * toast, and nothing is added.
     */
    private void addToBookshelf(Book book) {
        if (book != null && !TextUtils.isEmpty(book.id)) {
            if (bookshelfManager == null) {
                bookshelfManager = BookShelfManager.getInstance(getContext());
            }

            if (bookshelfManager.containsBook(book.id)) {
                showToast("已加入书架！");
            }else {
                bookshelfManager.addBook(book, true);
            }
        }else {
            showToast("参数异常！");
        }
    }

    /**
     * Does nothing if the popup is already showing or there is no anchor view.
     */
    public void showPopupWindow(OptionPopupWindow popup, View options, View center) {
        if (popup != null && !popup.isShowing()) {
            if (center != null) {
                // The shared option view may still be attached to an earlier popup's container.
                // Emptying that parent frees it to be shown again.
                if (options != null && options.getParent() != null) {
                    ((ViewGroup) options.getParent()).removeAllViews();
                }

                // The negative x offset of this width moves the popup to the left of the anchor's
                // left edge.
                int width = getResources().getDimensionPixelOffset(R.dimen.width_180);

                if (center != null) {
                    popup.showAsDropDown(center, -width, 0);
                }
            }
        }
    }

    private void dismissPopupWindow(OptionPopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

}
