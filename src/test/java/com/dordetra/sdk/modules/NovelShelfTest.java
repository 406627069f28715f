/*
 * Tests the shelf tab and CheckBookUpdateService, starting from a shelf seeded in setUp with b1001
 * whose stored chapter is sn 1. The shelf test opens the book in the reader, refreshes to see the
 * update toast and status, and then deletes the book through a long press and a confirm dialog.
 * The service test calls onStartCommand by hand twice and checks that the stored notification
 * count stops at AppConfig.maxPushNum.
 */
package com.dordetra.sdk.modules;

import static com.dordetra.sdk.NovelTestSupport.host;
import static com.dordetra.sdk.NovelTestSupport.idle;
import static com.dordetra.sdk.NovelTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.dordetra.sdk.AppConfig;
import com.dordetra.sdk.NovelTestSupport;
import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.bean.Chapter;
import com.dordetra.sdk.chapterdb.ChapterStore;
import com.dordetra.sdk.modules.home.view.HomeFragment;
import com.dordetra.sdk.modules.read.activity.ReaderActivity;
import com.dordetra.sdk.service.check.CheckBookUpdateService;
import com.dordetra.sdk.utils.BookShelfManager;
import com.dordetra.sdk.widget.CustomRefreshLayout;
import com.dordetra.sdk.widget.NavigationBarStrip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The shelf tab and the update service, on a shelf that keeps an older state of a book than the
 * stand-in server has (one of its three chapters).
 */
@RunWith(RobolectricTestRunner.class)
public class NovelShelfTest {

    private Application app;
    /**
     * The instance NovelTestSupport.start returns; the update test drives it by direct calls
     * instead of through an Intent.
     */
    private CheckBookUpdateService service;

    @Before
    public void setUp() throws Exception {
        service = NovelTestSupport.start();
        app = RuntimeEnvironment.getApplication();
        // The seeded book's current chapter is sn 1, so any higher chapter the update check finds
        // counts as new.
        Chapter first = new Chapter();
        first.id = "b1001-c1";
        first.sn = 1;
        first.name = "第1章 下山";
        Book book = new Book();
        book.id = "b1001";
        book.name = "剑出青山";
        book.chapter = first;
        BookShelfManager.getInstance(app).addBook(book, true);
        ArrayList<Chapter> chapters = new ArrayList<>();
        chapters.add(first);
        // The chapter list is saved as well, so the local catalog and the shelf entry both stop at
        // the one chapter.
        new ChapterStore(app, "b1001").saveChapters(chapters);
    }

    @Test
    public void shelfListsOpensChecksUpdatesAndDeletes() throws Exception {
        // Child 2 of the home strip is the shelf tab; idle() below lets the switch run before the
        // shelf list is looked up.
        FragmentActivity activity = host(new HomeFragment());
        ((NavigationBarStrip) activity.findViewById(R.id.home_navigation)).getChildAt(2).performClick();
        idle();
        RecyclerView shelf = activity.findViewById(R.id.bookshelf_result);
        // the book, then the add tile
        assertEquals(2, shelf.getAdapter().getItemCount());
        RecyclerView.ViewHolder bookRow = shelf.findViewHolderForAdapterPosition(0);
        // The click goes to the shelf_book_content view inside the row, and the reader intent
        // carries the shelf's Book.
        bookRow.itemView.findViewById(R.id.shelf_book_content).performClick();
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("b1001", ((Book) read.getSerializableExtra("book")).id);

        // Pull down: the shelf asks the server, which has two chapters more.
        ((CustomRefreshLayout) activity.findViewById(R.id.bookshelf_refresh)).setRefreshing(true, true);
        // The refresh is started with setRefreshing(true, true), as a pull would start it; the
        // toast is polled because the check is asynchronous, and it reports two chapters beyond
        // the seeded one.
        waitFor(() -> "《剑出青山》更新了2章".equals(ShadowToast.getTextOfLatestToast()));
        // The stored entry's update_status becomes 1 after the check; getBook is called with 0 as
        // its second argument throughout these tests.
        assertEquals(1, BookShelfManager.getInstance(app).getBook("b1001", 0).update_status);

        // Long press, then delete and confirm.
        shelf.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shelf_book_content).performLongClick();
        activity.findViewById(R.id.bookshelf_delete).performClick();
        idle();
        // The dialog appears asynchronously, so confirmDelete is polled; it returns true only
        // after pressing confirm, which ends the wait.
        waitFor(() -> confirmDelete(activity));
        waitFor(() -> !BookShelfManager.getInstance(app).containsBook("b1001"));
        // The count drops from 2 to 0, so the add tile counted earlier goes away too once the
        // shelf is empty.
        waitFor(() -> shelf.getAdapter().getItemCount() == 0);
    }

    /** Presses the delete dialog's confirm button once it shows. */
    private static boolean confirmDelete(FragmentActivity activity) {
        // The latest dialog may be null or an earlier one that was closed; the instanceof and
        // isShowing checks send both cases to false, so the poll keeps going.
        android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (latest instanceof AlertDialog && latest.isShowing()) {
            ((AlertDialog) latest).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            return true;
        }
        return false;
    }

    @Test
    public void updateServiceNotifiesUpToMaxPushNum() throws Exception {
        // With a cap of 1, the first check may notify and the second must not.
        AppConfig.maxPushNum = 1;
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The intent is null and the last argument is the start id, 2 here and 3 for the second
        // run.
        service.onStartCommand(null, 0, 2);
        waitFor(() -> shadowOf(notifications).getNotification(CheckBookUpdateService.CHECK_BOOK_UPDATE_NOTIFICATION) != null);

        // The next check finds the update again, but the cap is reached.
        notifications.cancelAll();
        // The cancelAll above cleared the first notification, so the null check below passes only
        // if this run posts nothing new.
        service.onStartCommand(null, 0, 3);
        // The shelf entry reaching sn 3 shows that the second check has finished writing the
        // update.
        waitFor(() -> BookShelfManager.getInstance(app).getBook("b1001", 0).chapter.sn == 3);
        // The sleep and idle give a notification posted after the shelf write time to arrive
        // before its absence is asserted.
        Thread.sleep(300);
        idle();
        assertNull(shadowOf(notifications).getNotification(CheckBookUpdateService.CHECK_BOOK_UPDATE_NOTIFICATION));
        // The counter in the dordetra_sdk preferences stays at 1, equal to maxPushNum, after two
        // runs that both found the update.
        assertEquals(1, app.getSharedPreferences("dordetra_sdk", Context.MODE_PRIVATE).getInt("notification_count", 0));
    }
}
