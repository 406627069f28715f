/*
 * Drives the screens reached from the novel home under Robolectric, building each next activity
 * from the intent the previous screen started and then waiting for its asynchronously loaded list
 * to fill. The store test follows a category tile into a list screen. The ranks test switches a
 * period filter and watches the leading book change. The cover test shelves a book and follows its
 * read and catalog buttons. Book lists are read through reflection on the adapter, so assertions
 * check Book data rather than rendered rows.
 */
package com.dordetra.sdk.modules;

import static com.dordetra.sdk.NovelTestSupport.host;
import static com.dordetra.sdk.NovelTestSupport.idle;
import static com.dordetra.sdk.NovelTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dordetra.sdk.NovelTestSupport;
import com.dordetra.sdk.R;
import com.dordetra.sdk.adapter.BookListAdapter;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.modules.billboard.view.BillboardActivity;
import com.dordetra.sdk.modules.catalog.view.CatalogActivity;
import com.dordetra.sdk.modules.cover.view.CoverActivity;
import com.dordetra.sdk.modules.home.view.HomeFragment;
import com.dordetra.sdk.modules.read.activity.ReaderActivity;
import com.dordetra.sdk.modules.tabulation.view.TabulationActivity;
import com.dordetra.sdk.utils.BookShelfManager;
import com.dordetra.sdk.widget.NavigationBarStrip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The book pages reached from the novel home: the store's category lists, the ranks and a book's
 * cover with its catalog.
 */
@RunWith(RobolectricTestRunner.class)
public class NovelScreensTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the ids, titles and counts asserted below assume the state this
        // call prepares.
        NovelTestSupport.start();
    }

    /**
     * Reads the adapter's declared books field, so a test sees which Book objects a list holds
     * without inflating rows; field.get throws IllegalArgumentException if the object passed is
     * not a BookListAdapter.
     */
    @SuppressWarnings("unchecked")
    private static List<Book> books(Object adapter) throws Exception {
        Field field = BookListAdapter.class.getDeclaredField("books");
        // setAccessible lifts the language access check, so the field can be read even if it is
        // not public.
        field.setAccessible(true);
        // The cast is unchecked because Field.get returns Object; the list returned is the
        // adapter's own reference, not a copy, so a later call sees whatever list the adapter
        // holds then.
        return (List<Book>) field.get(adapter);
    }

    @Test
    public void storeCategoryOpensItsBookList() throws Exception {
        // host returns the FragmentActivity the fragment is attached to, and every view below is
        // looked up on it.
        FragmentActivity home = host(new HomeFragment());
        NavigationBarStrip strip = home.findViewById(R.id.home_navigation);
        // Child 1 of the strip is the store tab; idle() lets the main looper run the switch before
        // the store list is searched.
        strip.getChildAt(1).performClick();
        idle();
        RecyclerView tiles = home.findViewById(R.id.book_store_result);
        // the third tile, 都市小说, lists the boys' type
        tiles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.store_category_icon).performClick();
        // Each call pops the next started intent and returns null if the click started nothing, so
        // a missed click fails with a NullPointerException on the next line rather than an
        // assertion message.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TabulationActivity.class.getName(), intent.getComponent().getClassName());
        // The list screen gets its endpoint path in the uri extra, so this pins which category the
        // third tile maps to.
        assertEquals("/v2/sdk/type/boy", intent.getStringExtra("uri"));

        // setup() takes the activity through create, start and resume with the real intent, as if
        // the started activity had opened.
        TabulationActivity list = Robolectric.buildActivity(TabulationActivity.class, intent).setup().get();
        RecyclerView result = list.findViewById(R.id.tabulation_result);
        // Loading is asynchronous, so the test polls until the adapter has any item; exactly one
        // book is then expected for this type.
        waitFor(() -> result.getAdapter().getItemCount() > 0);
        List<Book> shown = books(result.getAdapter());
        assertEquals(1, shown.size());
        assertEquals("都市夜行人", shown.get(0).name);
    }

    @Test
    public void ranksShowInTabsAndFollowThePeriod() throws Exception {
        // The ranks screen is built directly with the uri and title extras it reads, instead of
        // being reached by navigation.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillboardActivity.class);
        intent.putExtra("uri", "/v2/sdk/ranks/click");
        intent.putExtra("title", "榜单");
        BillboardActivity ranks = Robolectric.buildActivity(BillboardActivity.class, intent).setup().get();
        NavigationBarStrip strip = ranks.findViewById(R.id.billboard_navigation);
        // Five tabs are expected; the first is checked by its text.
        assertEquals(5, strip.getChildCount());
        assertEquals("总排行榜", ((TextView) strip.getChildAt(0)).getText().toString());

        RecyclerView result = ranks.findViewById(R.id.billboard_result);
        // Waits for exactly four books, then checks that the default period puts b1001 first.
        waitFor(() -> result.getAdapter().getItemCount() == 4);
        assertEquals("b1001", books(result.getAdapter()).get(0).id);

        // By the week's clicks another book leads.
        ranks.findViewById(R.id.billboard_week).performClick();
        // The condition calls books() again on every poll, so it follows the new load the week
        // button starts and passes once b1003 leads.
        waitFor(() -> "b1003".equals(books(result.getAdapter()).get(0).id));
    }

    @Test
    public void coverShowsTheBookPutsItOnTheShelfAndOpensReaderAndCatalog() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoverActivity.class);
        intent.putExtra("id", "b1001");
        // The cover screen is opened with only the id extra.
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class, intent).setup().get();
        TextView name = cover.findViewById(R.id.cover_name);
        RecyclerView advice = cover.findViewById(R.id.cover_advice);
        // The adapter may be attached only after loading, so it is checked for null before its
        // count; three advice items mark the load as done, and only then is the name read.
        waitFor(() -> advice.getAdapter() != null && advice.getAdapter().getItemCount() == 3);
        assertEquals("剑出青山", name.getText().toString());

        cover.findViewById(R.id.cover_insert).performClick();
        // The click writes straight to BookShelfManager, and the insert button is disabled
        // afterwards.
        assertTrue(BookShelfManager.getInstance(cover).containsBook("b1001"));
        assertFalse(cover.findViewById(R.id.cover_insert).isEnabled());

        cover.findViewById(R.id.cover_read).performClick();
        // Intents are popped in start order, so the read intent comes out before the catalog one
        // pressed later.
        Intent read = shadowOf(cover).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), read.getComponent().getClassName());
        // The reader gets a whole serialized Book under the book extra, not only an id.
        assertEquals("b1001", ((Book) read.getSerializableExtra("book")).id);

        cover.findViewById(R.id.cover_catalog).performClick();
        Intent catalogIntent = shadowOf(cover).getNextStartedActivity();
        assertEquals(CatalogActivity.class.getName(), catalogIntent.getComponent().getClassName());
        Activity catalog = Robolectric.buildActivity(CatalogActivity.class, catalogIntent).setup().get();
        RecyclerView chapters = catalog.findViewById(R.id.catalog_result);
        waitFor(() -> chapters.getAdapter().getItemCount() == 3);
        // After the three chapters arrive, idle() lets the list lay out its rows;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        idle();
        chapters.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent chapter = shadowOf(catalog).getNextStartedActivity();
        // The row at position 1 opens with sequence 1, so catalog positions are passed on as
        // zero-based sequences; -1 is only the default for a missing extra.
        assertEquals(1, chapter.getIntExtra("sequence", -1));
    }
}
