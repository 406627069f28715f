/*
 * Hosts HomeFragment and checks the titles on its three-tab strip, then waits for the recommend
 * feed to load and checks the view types at the banner, the skip entry and the final filler. It
 * then brings the last book row into view and taps it, expecting the cover screen to start with
 * that book's id.
 */
package com.dordetra.sdk.modules.home;

import static com.dordetra.sdk.NovelTestSupport.host;
import static com.dordetra.sdk.NovelTestSupport.idle;
import static com.dordetra.sdk.NovelTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dordetra.sdk.NovelTestSupport;
import com.dordetra.sdk.R;
import com.dordetra.sdk.modules.cover.view.CoverActivity;
import com.dordetra.sdk.modules.home.adapter.RecommendAdapter;
import com.dordetra.sdk.modules.home.view.HomeFragment;
import com.dordetra.sdk.widget.NavigationBarStrip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NovelHomeTest {

    @Before
    public void setUp() throws Exception {
        NovelTestSupport.start();
    }

    @Test
    public void homeShowsThreeTabsAndTheRecommendFeedOpensABooksCover() throws Exception {
        HomeFragment home = new HomeFragment();
        FragmentActivity activity = host(home);
        NavigationBarStrip strip = activity.findViewById(R.id.home_navigation);
        assertEquals(3, strip.getChildCount());
        assertEquals("精品推荐", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("我的书架", ((TextView) strip.getChildAt(2)).getText().toString());

        final RecyclerView feed = activity.findViewById(R.id.book_recommend_result);
        waitFor(() -> feed.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter<?> adapter = feed.getAdapter();
        // Position 0 is the banner, position 2 a skip entry and the last item a filler end, so the
        // book rows come just before the end.
        assertEquals(RecommendAdapter.TYPE_BANNER, adapter.getItemViewType(0));
        assertEquals(RecommendAdapter.TYPE_SKIP, adapter.getItemViewType(2));
        assertEquals(RecommendAdapter.TYPE_FILLER_END, adapter.getItemViewType(adapter.getItemCount() - 1));

        // The feed's last section lists books one per row; a tap on one opens its cover.
        feed.scrollToPosition(adapter.getItemCount() - 2);
        idle();
        // The scroll above and idle() lay out the row; without them
        // findViewHolderForAdapterPosition returns null and assertNotNull fails. With n items,
        // position n - 2 is the last book row.
        RecyclerView.ViewHolder book = feed.findViewHolderForAdapterPosition(adapter.getItemCount() - 2);
        assertNotNull(book);
        book.itemView.findViewById(R.id.book_information_content).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoverActivity.class.getName(), next.getComponent().getClassName());
        // That last book row is expected to be b1003.
        assertEquals("b1003", next.getStringExtra("id"));
    }
}
