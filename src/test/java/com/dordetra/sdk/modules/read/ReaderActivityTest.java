/*
 * Drives ReaderActivity and the ChapterLoader and ReadingState singletons behind it. Books are
 * opened by intent with a zero-based chapter sequence and a character offset, and pages are turned
 * with synthetic taps. The tests cover page turns and the saved place, bookmarks and the reading
 * catalog, the finish page after a book's last page, the host-side chapter counter, a load for one
 * book not leaking into the next, refetching a chapter cached under review, and the keep-on-shelf
 * prompt on leaving. Because the singletons are process-wide, several tests call the loader
 * directly, with no screen.
 */
package com.dordetra.sdk.modules.read;

import static com.dordetra.sdk.NovelTestSupport.idle;
import static com.dordetra.sdk.NovelTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.NovelInfo;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.NovelInfoTask;
import com.dordetra.sdk.NovelTestSupport;
import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.bean.Chapter;
import com.dordetra.sdk.chapterdb.BookmarkDao;
import com.dordetra.sdk.modules.catalog.view.ReadingCatalogActivity;
import com.dordetra.sdk.modules.cover.view.CoverActivity;
import com.dordetra.sdk.modules.finish.view.FinishActivity;
import com.dordetra.sdk.modules.read.activity.ReaderActivity;
import com.dordetra.sdk.modules.read.chapter.ChapterContentRepository;
import com.dordetra.sdk.modules.read.k.ReadingState;
import com.dordetra.sdk.modules.read.loader.ChapterLoader;
import com.dordetra.sdk.utils.BookShelfManager;
import com.dordetra.sdk.utils.FileIoUtil;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reading from the shelf or a cover page against the stand-in server's chapters.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        NovelTestSupport.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Only the id is set, which is all these screens and loader calls are given to find the book.
     */
    private static Book book(String id) {
        Book book = new Book();
        book.id = id;
        return book;
    }

    /**
     * Puts the book, the zero-based chapter sequence and the character offset into the chapter as
     * extras; setup() runs the reader to resumed.
     */
    private static ActivityController<ReaderActivity> open(Book book, int sequence, int offset) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class);
        intent.putExtra("book", book);
        intent.putExtra("sequence", sequence);
        intent.putExtra("offset", offset);
        return Robolectric.buildActivity(ReaderActivity.class, intent).setup();
    }

    private static void tap(View view, boolean right) {
        // Taps at 90% of the width for a forward turn and 10% for a backward one, at y = 10; a
        // 1000-pixel-wide page gives x = 900 or x = 100.
        float x = right ? view.getWidth() * 0.9f : view.getWidth() * 0.1f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so no time passes between them; the last argument 0 is
        // the meta state, and idle() runs whatever the touch posts.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        idle();
    }

    @Test
    public void readsPagesAndChaptersAndTheShelfKeepsThePlace() throws Exception {
        // b1001 goes on the shelf first so its saved place can be read back from BookShelfManager
        // after pause.
        BookShelfManager.getInstance(app).addBook(book("b1001"), false);
        // Sequence 1 at offset 0 is the start of the second chapter.
        ActivityController<ReaderActivity> reader = open(book("b1001"), 1, 0);
        TextView page = reader.get().findViewById(R.id.reader_page);
        waitFor(() -> page.getText().toString().startsWith("他握紧手中的剑"));
        String first = page.getText().toString();
        // A full page is exactly PAGE_LENGTH characters, so pages are cut by character count.
        assertEquals(ChapterLoader.PAGE_LENGTH, first.length());
        // the chapter's text is cached for the shelf book
        assertTrue(FileIoUtil.readTextFile("b1001-c2", "b1001").startsWith(first));

        // readTextFile takes the chapter id, then the book id; the cached file holds the chapter
        // text, so it starts with the first page.
        tap(page, true);
        assertFalse(first.equals(page.getText().toString()));
        // pause() stores the place: after one forward turn the offset is one page, so a
        // PAGE_LENGTH of 500 would give sequence 1, offset 500.
        reader.pause();
        Book stored = BookShelfManager.getInstance(app).getBook("b1001", 0);
        assertEquals(1, stored.sequence);
        assertEquals(ChapterLoader.PAGE_LENGTH, stored.offset);

        // back to the chapter's first page, then to the last page of the chapter before
        reader.resume();
        // The activity was last paused, so it is resumed before more taps; this backward tap
        // returns to the first page.
        tap(page, false);
        assertEquals(first, page.getText().toString());
        tap(page, false);
        // Only a page shorter than PAGE_LENGTH satisfies this, which marks the tail of chapter 0:
        // a backward turn from a chapter's first page lands on the previous chapter's last page.
        waitFor(() -> page.getText().toString().length() < ChapterLoader.PAGE_LENGTH);
        reader.pause();
        assertEquals(0, BookShelfManager.getInstance(app).getBook("b1001", 0).sequence);

        // opened again where it was left
        ActivityController<ReaderActivity> again = open(book("b1001"), 0, ChapterLoader.PAGE_LENGTH);
        // Sequence 0 at offset PAGE_LENGTH is that same tail page when chapter 0 has two pages,
        // the second starting at PAGE_LENGTH.
        TextView page2 = again.get().findViewById(R.id.reader_page);
        // page still holds the first reader's last text, so the new reader must show the same
        // text.
        waitFor(() -> page2.getText().toString().equals(page.getText().toString()));
    }

    @Test
    public void theMenuBookmarksThePageAndTheCatalogTurnsToAChapterOrBookmark() throws Exception {
        BookShelfManager.getInstance(app).addBook(book("b1001"), false);
        // Chapter 0 at offset 0; its first page is kept to check the bookmark jump at the end.
        ActivityController<ReaderActivity> reader = open(book("b1001"), 0, 0);
        TextView page = reader.get().findViewById(R.id.reader_page);
        waitFor(() -> page.getText().toString().startsWith("天色渐暗"));
        String first = page.getText().toString();
        // The middle tap comes before the bookmark button is pressed.
        tapMiddle(page);
        reader.get().findViewById(R.id.txt_book_mark).performClick();
        // hasBookmark takes the book id, the chapter sequence and the offset, here the 0, 0 page
        // that was opened.
        assertTrue(BookmarkDao.getInstance(app).hasBookmark("b1001", 0, 0));

        reader.get().findViewById(R.id.reader_catalog).performClick();
        // The catalog is built from the intent the reader started, which tells it the book.
        Intent intent = shadowOf(reader.get()).getNextStartedActivity();
        assertEquals(ReadingCatalogActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ReadingCatalogActivity> catalog = Robolectric.buildActivity(ReadingCatalogActivity.class, intent).setup();
        RecyclerView chapters = catalog.get().findViewById(R.id.catalog_result);
        waitFor(() -> chapters.getAdapter().getItemCount() == 3);
        idle();
        // Position 2 is the third chapter; picking it finishes the catalog, and the reader, still
        // alive, turns to that chapter's first page.
        chapters.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(catalog.get().isFinishing());
        waitFor(() -> page.getText().toString().startsWith("风从北方吹来"));

        // the bookmark takes the reader back
        ActivityController<ReadingCatalogActivity> again = Robolectric.buildActivity(ReadingCatalogActivity.class, intent).setup();
        // A second catalog from the same intent switches to its bookmark tab.
        again.get().findViewById(R.id.reading_bookmark).performClick();
        idle();
        // The bookmark list is taken as fragment 1 in the catalog's fragment manager, with the
        // RecyclerView as its root view; this depends on the order the fragments were added.
        RecyclerView marks = (RecyclerView) again.get().getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(1, marks.getAdapter().getItemCount());
        marks.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The single bookmark takes the reader back to chapter 0's first page.
        waitFor(() -> page.getText().toString().equals(first));
    }

    private static void tapMiddle(View view) {
        long now = SystemClock.uptimeMillis();
        // Half the width lies between the 10% and 90% points that tap uses.
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        idle();
    }

    @Test
    public void pastTheLastPageTheFinishPageRecommendsBooks() throws Exception {
        // b1004 has a single short chapter: one page
        ActivityController<ReaderActivity> reader = open(book("b1004"), 0, 0);
        // b1004's text starts like b1001's chapter 2, so the same opening is awaited.
        TextView page = reader.get().findViewById(R.id.reader_page);
        waitFor(() -> page.getText().toString().startsWith("他握紧手中的剑"));
        // A forward tap on the only page goes past the book's end and starts FinishActivity
        // instead of turning.
        tap(page, true);
        Intent finish = shadowOf(reader.get()).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());

        FinishActivity finishPage = Robolectric.buildActivity(FinishActivity.class, finish).setup().get();
        RecyclerView result = finishPage.findViewById(R.id.finish_result);
        // the prompt, the heading and the three other books
        waitFor(() -> result.getAdapter().getItemCount() == 5);
        idle();
        // Position 2 is the first of the three books after the prompt and heading; its
        // book_vertical view opens the cover.
        result.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.book_vertical).performClick();
        Intent cover = shadowOf(finishPage).getNextStartedActivity();
        assertEquals(CoverActivity.class.getName(), cover.getComponent().getClassName());
    }

    @Test
    public void aChapterReadToItsEndReachesTheHostsTaskServer() throws Exception {
        // The counter is read first so the check is relative to whatever was already counted
        // today.
        final int before = chaptersRead();
        ActivityController<ReaderActivity> reader = open(book("b1001"), 0, 0);
        TextView page = reader.get().findViewById(R.id.reader_page);
        waitFor(() -> page.getText().toString().startsWith("天色渐暗"));
        // the chapter's two pages, then the next chapter once it is in
        tap(page, true);
        // The first tap reaches chapter 0's second page; chapter 1 must be loaded before the next
        // tap can move into it.
        waitFor(() -> ChapterLoader.INSTANCE.isChapterLoaded(1));
        tap(page, true);
        waitFor(() -> page.getText().toString().startsWith("他握紧手中的剑"));
        // Finishing chapter 0 raises the count by exactly one.
        waitFor(() -> chaptersRead() == before + 1);
    }

    /** The chapters the task server counted today for this device (NovelInfoTask). */
    private int chaptersRead() throws Exception {
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // count starts at -1, so an onError result returns -1 and fails the caller's comparison;
        // the one-element arrays let the anonymous callback write back.
        final int[] count = {-1};
        new NovelInfoTask().load(app, new BaseTaskRequest.ResultCallback<NovelInfo>() {
            @Override
            public void onSuccess(NovelInfo info) {
                count[0] = info.getChapter_count();
                done.countDown();
            }

            @Override
            public void onError(int code, String msg) {
                done.countDown();
            }
        });
        waitFor(() -> done.getCount() == 0); // the answer comes on the main thread
        return count[0];
    }

    /** Loads a book's catalog through ChapterLoader and waits for it. */
    private static void loadCatalog(String bookId) throws Exception {
        final boolean[] loaded = {false};
        // The callback is a Kotlin function type, so the lambda returns Unit.INSTANCE; ok is
        // stored and waitFor polls until it is true.
        ChapterLoader.INSTANCE.load(book(bookId), 0, ok -> { loaded[0] = ok; return Unit.INSTANCE; });
        waitFor(() -> loaded[0]);
    }

    @Test
    public void aChapterStillLoadingForTheLastBookIsNotShownForTheNextBook() throws Exception {
        loadCatalog("b1001");
        // Starts loading b1001's chapter 0 and does not wait for it.
        ChapterLoader.INSTANCE.loadChapter("b1001", 0);
        // b1001's text is in and waits on the main looper while b1002 is opened
        long end = System.currentTimeMillis() + 10000;
        // Polls up to 10 seconds until the main looper has queued work, which means b1001's loaded
        // text is waiting to be delivered; on timeout the test goes on anyway.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Switching to b1002 while that delivery is pending is the case under test: sequence 0
        // must end up with b1002's text, not the queued b1001 text.
        loadCatalog("b1002");
        ChapterLoader.INSTANCE.loadChapter("b1002", 0);
        waitFor(() -> ChapterLoader.INSTANCE.isChapterLoaded(0));
        assertTrue(ChapterLoader.INSTANCE.pageText(0, 0).startsWith("客栈里灯火通明"));
    }

    @Test
    public void aChapterOnceUnderReviewIsFetchedAgain() throws Exception {
        BookShelfManager.getInstance(app).addBook(book("b1001"), false);
        ReadingState.INSTANCE.setBook(book("b1001"));
        Chapter review = new Chapter();
        review.id = "b1001-c1";
        review.content = "内容审核中,稍候再来看看吧~";
        // A cached b1001-c1 is planted with the review placeholder as its content before the
        // catalog and chapter load.
        ChapterContentRepository.Companion.obtain().attachBook(review, book("b1001"));
        loadCatalog("b1001");
        ChapterLoader.INSTANCE.loadChapter("b1001", 0);
        waitFor(() -> ChapterLoader.INSTANCE.isChapterLoaded(0));
        // Sequence 0 is b1001-c1, so its real opening on page 0 shows the placeholder was fetched
        // again and replaced.
        assertTrue(ChapterLoader.INSTANCE.pageText(0, 0).startsWith("天色渐暗"));
    }

    @Test
    public void leavingABookNotOnTheShelfOffersToKeepIt() throws Exception {
        // b1002 is never put on the shelf in this test.
        ActivityController<ReaderActivity> reader = open(book("b1002"), 0, 0);
        TextView page = reader.get().findViewById(R.id.reader_page);
        // Waits for loaded text, meaning non-empty and not the loading string, so back is pressed
        // on a loaded book.
        waitFor(() -> page.getText().length() > 0 && !page.getText().toString().equals(app.getString(R.string.qg_reader_loading)));
        reader.get().onBackPressed();
        // Back does not finish right away; confirming the dialog both shelves the book and
        // finishes the reader.
        assertFalse(reader.get().isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_common).performClick();
        assertTrue(reader.get().isFinishing());
        assertTrue(BookShelfManager.getInstance(app).containsBook("b1002"));
    }
}
