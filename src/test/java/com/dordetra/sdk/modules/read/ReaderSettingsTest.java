/*
 * Checks the reader's settings bar and auto read under Robolectric. setUp starts the test support
 * and shelves book b1001, and open() starts a reader on its first chapter and taps the page to
 * bring the bar up. The tests read each effect from the page view's text size and color, the root
 * background and the night shadow's visibility. They time page turns by moving the main looper's
 * clock with idleFor rather than waiting in real time.
 */
package com.dordetra.sdk.modules.read;

import static com.dordetra.sdk.NovelTestSupport.idle;
import static com.dordetra.sdk.NovelTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dordetra.sdk.NovelTestSupport;
import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.modules.read.activity.ReaderActivity;
import com.dordetra.sdk.utils.BookShelfManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The reader's settings bar (text size, theme, night mode) and auto read, on a shelf book read
 * from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        NovelTestSupport.start();
        app = RuntimeEnvironment.getApplication();
        Book book = new Book();
        book.id = "b1001";
        // open() builds its own Book with this id for the intent, so this one only puts the book
        // on the shelf.
        BookShelfManager.getInstance(app).addBook(book, false);
    }

    /**
     * Returns a reader at chapter sequence 1, offset 0, with the settings bar showing. Each call
     * builds a new activity, so a second call gives a second reader.
     */
    private ReaderActivity open() throws Exception {
        Book book = new Book();
        book.id = "b1001";
        Intent intent = new Intent(app, ReaderActivity.class);
        intent.putExtra("book", book);
        intent.putExtra("sequence", 1);
        intent.putExtra("offset", 0);
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        TextView page = reader.findViewById(R.id.reader_page);
        // The tap comes only once the chapter's opening words are on the page.
        waitFor(() -> page.getText().toString().startsWith("他握紧手中的剑"));
        long now = SystemClock.uptimeMillis();
        float x = page.getWidth() / 2f;
        // A down and an up at the same instant, at mid-width and 10 px from the top, make a plain
        // tap. idle() then runs what the tap posted before the tests look.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        idle();
        return reader;
    }

    /**
     * Use this only for color themes and night mode: the first theme's background is a
     * BitmapDrawable, and this cast throws ClassCastException on it.
     */
    private static int backdrop(ReaderActivity reader) {
        return ((ColorDrawable) reader.findViewById(R.id.reader_root).getBackground()).getColor();
    }

    @Test
    public void textSizeThemeAndNightModeChangeThePageAndStay() throws Exception {
        ReaderActivity reader = open();
        TextView page = reader.findViewById(R.id.reader_page);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.reader_settings).getVisibility());
        // One larger click adds 2 sp, that is 2 × scaledDensity px: with scaledDensity 2, a 36 px
        // size becomes 40 px.
        float size = page.getTextSize();
        reader.findViewById(R.id.reader_font_larger).performClick();
        assertEquals(size + 2 * app.getResources().getDisplayMetrics().scaledDensity, page.getTextSize(), 0.01f);

        // Starting on the first theme, one click gives the second.
        reader.findViewById(R.id.reader_theme).performClick();
        assertEquals(app.getResources().getColor(R.color.reading_backdrop_second), backdrop(reader));
        assertEquals(app.getResources().getColor(R.color.reading_text_color_second), page.getCurrentTextColor());

        reader.findViewById(R.id.reader_night).performClick();
        assertEquals(app.getResources().getColor(R.color.reading_backdrop_nightly), backdrop(reader));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.reader_night_shadow).getVisibility());

        // the next book opens with the same look; night off gives the theme back
        ReaderActivity next = open();
        // This is a new activity, so the size and night colors it shows were kept outside the
        // first reader.
        TextView nextPage = next.findViewById(R.id.reader_page);
        assertEquals(size + 2 * app.getResources().getDisplayMetrics().scaledDensity, nextPage.getTextSize(), 0.01f);
        assertEquals(app.getResources().getColor(R.color.reading_text_color_nightly), nextPage.getCurrentTextColor());
        assertEquals(View.VISIBLE, next.findViewById(R.id.reader_night_shadow).getVisibility());
        // The backdrop is the second theme's, the one chosen before night mode, not the first
        // theme's.
        next.findViewById(R.id.reader_night).performClick();
        assertEquals(app.getResources().getColor(R.color.reading_backdrop_second), backdrop(next));
        assertEquals(View.GONE, next.findViewById(R.id.reader_night_shadow).getVisibility());
    }

    @Test
    public void textSizeKeepsItsBoundsAndThemesComeRound() throws Exception {
        ReaderActivity reader = open();
        TextView page = reader.findViewById(R.id.reader_page);
        float scaled = app.getResources().getDisplayMetrics().scaledDensity;
        // Ten clicks end at 12 sp, so clicks past the lower bound leave the size there.
        for (int i = 0; i < 10; i++) {
            reader.findViewById(R.id.reader_font_smaller).performClick();
        }
        assertEquals(12 * scaled, page.getTextSize(), 0.01f);
        // From 12 sp, nine 2-sp clicks reach 30, and the other eleven must change nothing.
        for (int i = 0; i < 20; i++) {
            reader.findViewById(R.id.reader_font_larger).performClick();
        }
        assertEquals(30 * scaled, page.getTextSize(), 0.01f);

        // five themes on from the first, then the first again, which is drawn on paper
        for (int i = 0; i < 5; i++) {
            reader.findViewById(R.id.reader_theme).performClick();
        }
        assertEquals(app.getResources().getColor(R.color.reading_backdrop_sixth), backdrop(reader));
        // A bitmap backdrop is no ColorDrawable, so its type is checked here instead of calling
        // backdrop().
        reader.findViewById(R.id.reader_theme).performClick();
        assertTrue(reader.findViewById(R.id.reader_root).getBackground() instanceof BitmapDrawable);
        assertEquals(app.getResources().getColor(R.color.reading_text_color_first), page.getCurrentTextColor());
    }

    @Test
    public void autoReadTurnsPagesAtTheSpeedSetUntilStopped() throws Exception {
        ReaderActivity reader = open();
        TextView page = reader.findViewById(R.id.reader_page);
        String first = page.getText().toString();
        // idle() lets the options dialog be added before it is looked up by its "auto_read" tag.
        reader.findViewById(R.id.reader_auto_read).performClick();
        idle();
        DialogFragment options = (DialogFragment) reader.getFragmentManager().findFragmentByTag("auto_read");
        TextView speed = options.getDialog().findViewById(R.id.txt_auto_read_speed);
        assertEquals("15", speed.getText().toString());
        // From the starting 15, eight decelerate clicks leave 10: only five take effect, and 10 is
        // the floor.
        for (int i = 0; i < 8; i++) {
            options.getDialog().findViewById(R.id.txt_speed_decelerate).performClick();
        }
        assertEquals("10", speed.getText().toString());
        // Six accelerate clicks from 10 give 16, one step per click.
        for (int i = 0; i < 6; i++) {
            options.getDialog().findViewById(R.id.txt_speed_accelerate).performClick();
        }
        assertEquals("16", speed.getText().toString());

        // paused while the options show
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(first, page.getText().toString());

        // closed: a page every (30 - 16) / 2 seconds
        options.dismiss();
        idle();
        // At speed 16 the interval is 7 s, so the first page still shows 6.9 s after dismissal and
        // has turned by 7.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
        assertEquals(first, page.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String second = page.getText().toString();
        assertNotEquals(first, second);

        // stopped from the options: no more turns
        reader.findViewById(R.id.reader_auto_read).performClick();
        idle();
        // The button shows the options anew, so the fragment is looked up again instead of reusing
        // the dismissed one.
        options = (DialogFragment) reader.getFragmentManager().findFragmentByTag("auto_read");
        // Stop both closes the dialog and ends the turns: 20 s, nearly three 7-second intervals,
        // leave the page as it was.
        options.getDialog().findViewById(R.id.txt_auto_read_stop).performClick();
        idle();
        assertFalse(options.isAdded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(second, page.getText().toString());
    }
}
