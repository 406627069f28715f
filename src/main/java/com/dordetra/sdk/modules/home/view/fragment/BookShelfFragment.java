/*
 * Shows the books stored by BookShelfManager as a three-column grid, lets the user select and
 * delete them, and checks them for new chapters on pull-to-refresh. initView finds the views and
 * calls initData, which wires the adapter and refresh listener and then loads the list; onResume
 * and setUserVisibleHint (once initialised) reload it too. loadBooks refills the shared bookList,
 * appends a placeholder entry and switches between the empty view and the content view. A pull
 * queues a shelf check task whose results come back through onSuccess or onException, which stop
 * the spinner, show toasts and swap updated entries in place. Deletion runs on a worker thread and
 * then signals UpdateHandler, so the list is rebuilt on the handler's thread.
 */
package com.dordetra.sdk.modules.home.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dordetra.sdk.AppConfig;
import com.dordetra.sdk.BaseFragment;
import com.dordetra.sdk.Initialise.Initialise;
import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.listener.BookCheckListener;
import com.dordetra.sdk.modules.home.HomeSectionContract;
import com.dordetra.sdk.modules.home.listener.PositionCallback;
import com.dordetra.sdk.modules.home.adapter.ShelfAdapter;
import com.dordetra.sdk.modules.home.presenter.ShelfPresenter;
import com.dordetra.sdk.modules.home.layout.HeaderSpanSizeLookup;
import com.dordetra.sdk.modules.read.activity.ReaderActivity;
import com.dordetra.sdk.service.check.CheckBookUpdateCallBack;
import com.dordetra.sdk.service.check.CheckBookUpdateService;
import com.dordetra.sdk.utils.BookShelfManager;
import com.dordetra.sdk.utils.CheckTaskFactory;
import com.dordetra.sdk.utils.ChapterCacheUtil;
import com.dordetra.sdk.utils.DebugLog;
import com.dordetra.sdk.utils.NetworkUtils;
import com.dordetra.sdk.utils.StatEvents;
import com.dordetra.sdk.widget.CustomRefreshLayout;
import com.dordetra.sdk.widget.dialog.CustomDialogFragment;
import com.dordetra.sdk.widget.dialog.DialogCallback;

import java.util.ArrayList;
import java.util.Collections;

public class BookShelfFragment extends BaseFragment<ShelfPresenter> implements View.OnClickListener,
        BookCheckListener, HomeSectionContract.HomeSectionView, CheckBookUpdateCallBack {


    public FrameLayout contentLayout;

    public RecyclerView bookListView;
    public View emptyView;
    public ImageView emptyImage;

    public View deleteView;
    public TextView deleteText;
    public TextView cancelText;

    public CustomRefreshLayout refreshLayout;
    private CustomDialogFragment confirmDialog;
    private PositionCallback homeCallback;

    /**
     * Message code the deletion thread sends when it finishes; UpdateHandler acts only on this
     * value.
     */
    private static final int updateMessage = 128;

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * fragment, so refreshBooks runs there and not on the deletion thread.
     */
    private Handler handler = new UpdateHandler();
    /**
     * Set at the end of initData; setUserVisibleHint can be called before the views and adapter
     * exist, and this flag keeps it from reloading too early.
     */
    private boolean initialised = false;

    ShelfPresenter presenter;

    private ShelfAdapter bookAdapter;

    /**
     * The same instance is handed to ShelfAdapter, so loadBooks clears and refills it in place
     * rather than replacing it.
     */
    public ArrayList<Book> bookList = new ArrayList<>();
    /**
     * Fragment-owned copy of the adapter's selection that deleteBooks reads on its worker thread.
     */
    private ArrayList<Book> selectedBooks = new ArrayList<>();

    private BookShelfManager bookDbManager;

    public boolean editMode;

    public long createTime = System.currentTimeMillis();
    /**
     * In milliseconds: a pull within 30 s of the last check result is answered with a toast and
     * starts no new check.
     */
    private static final int refreshInterval = 30000;
    /**
     * Time of the last check result, whether success or failure; it starts at 0, so the first pull
     * always runs a check.
     */
    private long lastUpdateTime;

    public Button noticeButton;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A parent that is not a PositionCallback throws ClassCastException, which is caught and
        // leaves homeCallback null, so openBookStore then only logs the stat event.
        try {
            homeCallback = (PositionCallback) getParentFragment();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the background update service each time the host activity is created;
        // checkBookUpdate skips this while detached.
        checkBookUpdate();
    }


    private void checkBookUpdate(){
        if( getContext() != null ){
            CheckBookUpdateService.startChkUpdService( getContext() );
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getContext(), BookShelfFragment.class.getSimpleName());
        try {
            // Reloads on every resume so changes made elsewhere, such as a book added from the
            // reader, appear; a failure is printed and swallowed rather than crashing the resume.
            refreshList();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getContext(), BookShelfFragment.class.getSimpleName());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_book_shelf, container, false);
    }

    @Override
    protected void initView(View contentView) {
        // Views must be found before initData runs, because initData configures refreshLayout and
        // bookListView directly.
        presenter = new ShelfPresenter(this);
        refreshLayout = contentView.findViewById(R.id.bookshelf_refresh);
        contentLayout = contentView.findViewById(R.id.bookshelf_content);
        bookListView = contentView.findViewById(R.id.bookshelf_result);
        emptyView = contentView.findViewById(R.id.bookshelf_empty);
        emptyImage = contentView.findViewById(R.id.bookshelf_empty_find);

        deleteView = contentView.findViewById(R.id.bookshelf_delete_view);
        deleteText = contentView.findViewById(R.id.bookshelf_delete);
        cancelText = contentView.findViewById(R.id.bookshelf_cancel);
        noticeButton = contentView.findViewById(R.id.btn_notice);

        deleteText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        emptyImage.setOnClickListener( this );

        // The test notification button is shown and wired only when AppConfig.testNotice is set.
        if (AppConfig.testNotice) {
            noticeButton.setVisibility(View.VISIBLE);
            noticeButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBookUpdateService.sendNotification("ce", "123");
                }
            } );
        }
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && initialised) {
            try {
                refreshList();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void initData() {

        if (bookDbManager == null) {
            // The manager is fetched lazily here and in every method that uses it, because release
            // sets the field to null.
            bookDbManager = BookShelfManager.getInstance(getContext());
        }
        refreshLayout.setRefreshEnabled(true);
        // Only pull-to-refresh is used; load-more is turned off because the whole shelf is loaded
        // at once.
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setPullEnabled(true);
        refreshLayout.setRefreshing(false, false);

        bookAdapter = new ShelfAdapter(getContext(), bookList);
        bookAdapter.setListener(this);
        // Three columns; HeaderSpanSizeLookup asks the adapter how many spans each item takes.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(bookAdapter));
        bookListView.setLayoutManager(layoutManager);
        bookListView.setAdapter(bookAdapter);

        refreshLayout.setOnRefreshListener(new CustomRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the spinner is stopped at once and list clicks are re-enabled,
                // since no callback will arrive to do it.
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    showToast("网络不给力，请检查网络连接");
                    if( refreshLayout != null ) {
                        refreshLayout.setRefreshing(false);
                        if(bookListView != null){
                            bookListView.setClickable(true);
                        }
                    }
                    return;
                }
                // Example: with the last result at 100000 ms, a pull at 120000 gives 20000 ≤ 30000
                // and only shows a toast, while a pull at 131000 gives 31000 and starts a check.
                if (System.currentTimeMillis() - lastUpdateTime <= refreshInterval) {
                    showToast("您追看的小说暂无更新");
                    refreshLayout.setRefreshing(false);
                    bookListView.setClickable(true);
                } else {
                    refreshLayout.setRefreshing(true);
                    // Clicks stay disabled while the check runs; onSuccess and onException turn
                    // them back on.
                    bookListView.setClickable(false);
                    checkUpdates();
                }
            }
        });
        // Set before refreshList so that later visibility changes are allowed to reload the list.
        initialised = true;
        refreshList();
    }

    @Override
    public void release() {

        if (presenter != null) {
            presenter.detach();
        }

        if (bookList != null) {
            bookList.clear();
        }

        if (bookDbManager != null) {
            bookDbManager = null;
        }

        if (bookAdapter != null) {
            bookAdapter.release();
        }

        if (selectedBooks != null) {
            selectedBooks.clear();
        }

        // Pending messages are dropped and the field is nulled; the deletion thread reads the
        // field into a local and skips sending when it is null.
        handler.removeCallbacksAndMessages(null);
        handler = null;

        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }

        if (refreshLayout != null) {
            // refreshLayout is nulled afterwards, which is why the callbacks that can arrive later
            // check it for null.
            refreshLayout.release();
            refreshLayout.removeAllViews();
            refreshLayout = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bookshelf_delete) {
            showDeleteDialog();
            StatEvents.logBookShelfDelete(getContext());
        } else if (v.getId() == R.id.bookshelf_cancel) {
            setEditMode(false);
        } else if (v.getId() == R.id.bookshelf_empty_find) {
            openBookStore(0);
        }
    }

    @Override
    public void onBookChecked(View view, Book book, boolean removedAll) {
        if (book != null && !TextUtils.isEmpty(book.id)) {
            // The tapped book's update flag is cleared before any other step, including when
            // removedAll is true and nothing is opened.
            resetUpdateStatus(book.id);
        }
        if (!removedAll) {
            if (book == null) {
                // A null book opens the store instead of the reader.
                openBookStore(0);
            } else {
                // Books whose status is "disable" cannot be opened; the user is told to remove
                // them instead.
                if ("disable".equals(book.status)) {
                    showToast("书籍已下架，请从书架移除！");
                    return;
                }
                openReader(book);
            }
        }
    }

    @Override
    public void onItemClick(View view) {
        // Entering edit mode shows the delete bar; setEditMode(false) hides it again.
        bookAdapter.setEditMode(true);
        editMode = true;
        if (deleteView != null) {
            deleteView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(ArrayList<Book> myBooks) {
        // The 30 s throttle counts from this result, not from when the pull started.
        lastUpdateTime = System.currentTimeMillis();

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            if (bookListView != null) {
                bookListView.setClickable(true);
            }
        }

        showUpdateResult(myBooks);
        if (myBooks != null && myBooks.size() > 0) {
            Book updateBook;
            for (Book book : myBooks) {
                if (book != null && !TextUtils.isEmpty(book.id)) {
                    // Each reported book is read back from the database, marked as a book row
                    // (item type 129) and swapped into the list by replaceBook.
                    updateBook = bookDbManager.getBook(book.id, 0);
                    if (updateBook != null) {
                        updateBook.item_type = 129;
                        replaceBook(updateBook);
                    }
                }
            }
        }
    }

    @Override
    public void onException(Exception exception) {
        // A failed check also starts the 30 s window, so an immediate second pull gives the "no
        // updates" toast instead of retrying.
        lastUpdateTime = System.currentTimeMillis();
        showToast("网络不给力！");
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            if (bookListView != null) {
                bookListView.setClickable(true);
            }
        }
    }

    private void openReader(Book book) {
        if (book != null && !TextUtils.isEmpty(book.id)) {

            if (bookDbManager == null) {
                bookDbManager = BookShelfManager.getInstance(getContext());
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The stored copy is preferred so the reader opens at the last saved sequence and
            // offset; the passed book is used only when it is not stored.
            Book readBook = bookDbManager.getBook(book.id, 0);
            if (readBook != null) {
                bundle.putInt("sequence", readBook.sequence);
                bundle.putInt("offset", readBook.offset);
                bundle.putSerializable("book", readBook);
            } else {
                bundle.putInt("sequence", book.sequence);
                bundle.putInt("offset", book.offset);
                bundle.putSerializable("book", book);
            }
            intent.setClass(getContext(), ReaderActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing ReaderActivity and clears the
            // activities above it instead of stacking a second reader.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void showDeleteDialog() {
        // With nothing selected the user gets a toast and no dialog is built.
        if (bookAdapter.getSelectedBooks().isEmpty()) {
            showToast("请选择书籍！");
            return;
        }

        // One dialog instance is reused, but its texts and callback are set again on every call.
        if (confirmDialog == null) {
            confirmDialog = new CustomDialogFragment();
        }
        confirmDialog.setContentText("确认要删除作品？");
        confirmDialog.setCancelText("取消");
        confirmDialog.setConfirmText("删除");
        confirmDialog.setCallback(new DialogCallback() {
            @Override
            public void onCancel() {
                dismissDeleteDialog();
            }

            @Override
            public void onConfirm() {
                deleteSelected();
                dismissDeleteDialog();
            }
        });

        // The dialog is shown only while the host activity exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // A dialog that is already added only has its showsDialog flag set, so it is not added
            // to the fragment manager twice.
            if (confirmDialog.isAdded()) {
                confirmDialog.setShowsDialog(true);
            } else {
                confirmDialog.show(getFragmentManager(), "CustomDialogFragment");
            }
        }
    }

    private void dismissDeleteDialog() {
        // Dismisses only while the activity is alive and the dialog is marked as showing.
        if (getActivity() != null && !getActivity().isFinishing() && confirmDialog != null && confirmDialog.getShowsDialog()) {
            confirmDialog.dismiss();
        }
    }

    private void deleteBooks(final ArrayList<Book> books) {
        if (books != null && !books.isEmpty()) {
            if (bookDbManager == null) {
                bookDbManager = BookShelfManager.getInstance(getContext());
            }
            // The size is read before the thread starts, and the thread sizes its id array from
            // it.
            final int count = books.size();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String[] bookId = new String[count];
                    for (int k = 0; k < books.size(); k++) {
                        bookId[k] = books.get(k).id;
                    }
                    if (bookDbManager != null) {
                        // Removes all the collected ids in one call to the manager.
                        bookDbManager.removeBooks(bookId);
                    }
                    // Copied into a local because release can null the field while this thread
                    // runs; the local cannot change between the check and the send.
                    Handler target = handler;
                    if (target != null) {
                        target.obtainMessage(updateMessage).sendToTarget();
                    }
                }
            }).start();
        }
    }

    private void resetUpdateStatus(String bookId) {

        if (bookDbManager == null) {
            bookDbManager = BookShelfManager.getInstance(getContext());
        }
        // Only a book stored under this id is changed; a missing one is ignored.
        Book book = bookDbManager.getBook(bookId, 0);
        if (book == null) {
            return;
        }
        // Sets the id to the lookup key and update_status to 0, then writes the record back.
        book.id = bookId;
        book.update_status = 0;
        bookDbManager.updateBook(book);
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }

        if (refreshLayout != null) {
            // A running refresh is stopped and clicks restored before the layout is hidden, so the
            // spinner does not stay on behind the empty view.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
                if (bookListView != null) {
                    bookListView.setClickable(true);
                }
            }
            refreshLayout.setVisibility(View.GONE);
        }
    }

    private void showContentView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    public void refreshBooks() {
        // Leaves edit mode and reloads; UpdateHandler calls this after a deletion so the removed
        // books disappear and the selection UI closes.
        setEditMode(false);
        refreshList();
    }

    private void refreshList() {
        loadBooks();
        bookAdapter.notifyDataSetChanged();
    }

    private void loadBooks() {

        if (bookDbManager == null) {
            bookDbManager = BookShelfManager.getInstance(getContext());
        }

        // Reads every stored book on the calling thread.
        ArrayList<Book> books = bookDbManager.getAllBooks();

        if (books != null && !books.isEmpty()) {
            DebugLog.error("Books: " + books.size());

            if (bookList == null) {
                bookList = new ArrayList<>();
            } else {
                bookList.clear();
            }

            // Ordered by BookTimeComparator before the rows are built.
            Collections.sort(books, new ChapterCacheUtil.BookTimeComparator());
            for (Book book : books) {
                // Item type 129 marks a real book row for the adapter.
                book.item_type = 129;
                bookList.add(book);
            }
            // trailing placeholder entry after the books
            Book empty = new Book();
            // Item type 128 marks the extra entry, so a shelf of 3 books gives 4 list entries.
            empty.item_type = 128;
            bookList.add(empty);
        } else if (bookList != null) {
            // With no stored books the list is left empty, without the extra entry, so
            // updateEmptyState shows the empty view.
            bookList.clear();
        }
        bookAdapter.notifyDataSetChanged();
        updateEmptyState();
    }

    private void updateEmptyState() {
        if (bookList != null) {
            // Because a non-empty shelf always carries the extra entry, a size of 0 happens only
            // when no books are stored.
            if (bookList.size() == 0) {
                showEmptyView();
            } else {
                showContentView();
            }
        }
    }

    private void checkUpdates() {
        // The service can be null; then, or when the shelf is empty, the spinner is simply
        // stopped.
        CheckBookUpdateService service = Initialise.loadCheckBookUpdateService();
        if (service != null && bookDbManager.getBookCount() > 0) {
            // The task reports back to this fragment through onSuccess or onException and checks
            // the books returned by getReadBooks.
            service.insertCheckBookUpdateTask(CheckTaskFactory.createShelfCheckTask(this, bookDbManager.getReadBooks()));
        } else {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    private void deleteSelected() {
        if (bookAdapter != null) {
            // The selection is copied into the fragment's own list, and that copy is what the
            // deletion thread reads.
            selectedBooks.clear();
            int selectedCount = bookAdapter.getSelectedBooks().size();
            for (int j = 0; j < selectedCount; j++) {
                selectedBooks.add(bookAdapter.getSelectedBooks().get(j));
            }

            if (selectedBooks.isEmpty()) {
                showToast("请选择书籍");
            } else {
                deleteBooks(selectedBooks);
            }
        }
    }

    protected void showUpdateResult(ArrayList<Book> books) {
        ArrayList<Book> updates = new ArrayList<>();
        ArrayList<Book> repairs = new ArrayList<>();
        if (books != null && books.size() > 0) {
            int count = books.size();
            if (count > 0) {
                Book book;
                for (int k = 0; k < count; k++) {
                    book = books.get(k);
                    // Books with update_count above 0 count as updated; books with update_count 0
                    // and repairBookMark set count as repaired; all others are ignored.
                    if (book != null && !TextUtils.isEmpty(book.id) && book.update_count > 0) {
                        updates.add(book);
                    } else if (book != null && !TextUtils.isEmpty(book.id) && book.update_count == 0 && book.repairBookMark) {
                        repairs.add(book);
                    }
                }
            }
            // No toast is shown when the result list is null or empty, or when the shelf is empty;
            // otherwise the user always hears whether anything was updated.
            if (bookDbManager != null && bookDbManager.getBookCount() > 0) {
                if (updates.size() == 0) {
                    showToast("您追看的小说暂无更新！");
                } else {
                    showUpdatedToast(updates);
                }
                if (repairs.size() > 0) {
                    showRepairToast(repairs);
                }
            }
        }
    }

    private void showUpdatedToast(ArrayList<Book> books) {
        if (books != null && books.size() > 0) {
            Book one = books.get(0);

            Context context = getContext();

            if (context == null) {
                return;
            }

            if (one == null) {
                return;
            }
            int count = books.size();

            String bookName = null;

            if (bookDbManager == null) {
                bookDbManager = BookShelfManager.getInstance(context);
            }

            // The name shown is the stored name of the first updated book; without a stored name
            // no toast is shown.
            Book book = bookDbManager.getBook(one.id, 0);

            if (book != null && !TextUtils.isEmpty(book.name)) {
                bookName = book.name;
            }
            if (bookName != null && !TextUtils.isEmpty(bookName)) {
                if (count == 1) {
                    showToast("《" + bookName + "》更新了" + one.update_count + "章");
                } else {
                    int sum = 0;
                    // Example: counts 2, 5 and 1 give the toast 《name》等3本，更新了8章.
                    for (int j = 0; j < count; j++) {
                        sum = sum + books.get(j).update_count;
                    }
                    showToast("《" + bookName + "》等" + count + "本，更新了" + sum + "章");
                }
            }
        }
    }

    private void showRepairToast(ArrayList<Book> books) {
        if (books != null && books.size() > 0) {

            if (bookDbManager == null) {
                bookDbManager = BookShelfManager.getInstance(getContext());
            }

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("为了给你最好的阅读体验，");

            Book book;
            for (Book update : books) {
                // Names are taken from the stored records; books not found or without a name are
                // left out of the message.
                book = bookDbManager.getBook(update.id, 0);
                if (book != null && !TextUtils.isEmpty(book.name)) {
                    stringBuilder.append("《").append(book.name).append("》");
                }
            }

            stringBuilder.append("进行了修订。 \n\n").append("请重新加入书签，开始新的故事。");
            showToast(stringBuilder.toString());
        }
    }

    public void setEditMode(boolean editMode) {
        bookAdapter.setEditMode(editMode);
        this.editMode = editMode;
        // The delete bar is hidden whether edit mode is being turned on or off; onItemClick is
        // what shows it.
        deleteView.setVisibility(View.GONE);
    }

    private void replaceBook(Book replace) {
        // When the book is found it is replaced at the same position and only that item is
        // refreshed; otherwise the whole list is reloaded from the database.
        int index = bookList.indexOf(replace);
        if (index != -1) {
            bookList.remove(index);
            bookList.add(index, replace);
            bookAdapter.refreshBook(replace);
        } else {
            refreshList();
        }
    }

    private void openBookStore(int position) {
        StatEvents.logBookShelfInsert(getContext());

        if (homeCallback != null) {
            // Asks the parent fragment to switch to position 1.
            homeCallback.onPositionSelected(1);
        }
    }


    private class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other code are ignored.
            if (msg.what == updateMessage) {
                refreshBooks();
            }
        }
    }

}
