/*
 * Drives one reading session. onCreate reads the intent extras and asks ReadingState for the book;
 * once the book is in, it adds the header, opens PageManager at the chapter and offset, and shows
 * the page text through showPage. Page turns come from taps and from the autoTurn runnable, which
 * the handler reschedules after each turn while auto reading is on and not paused. Text size,
 * theme, night mode and the auto reading flag live in the shared AutoReadSetting singleton.
 * RefreshEvents from the EventBus, received only between onStart and onStop, carry catalog jumps,
 * auto read pauses and reward ad prompts.
 */
package com.dordetra.sdk.modules.read.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordetra.sdk.AppConfig;
import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.modules.finish.view.FinishActivity;
import com.dordetra.sdk.modules.read.dialog.AddShelfDialog;
import com.dordetra.sdk.modules.read.dialog.AutoReadOptionDialog;
import com.dordetra.sdk.modules.read.event.NightModeEvent;
import com.dordetra.sdk.modules.read.l.ReaderColors;
import com.dordetra.sdk.modules.catalog.view.ReadingCatalogActivity;
import com.dordetra.sdk.modules.read.event.RefreshEvent;
import com.dordetra.sdk.modules.read.k.AutoReadSetting;
import com.dordetra.sdk.modules.read.k.ReadingState;
import com.dordetra.sdk.modules.read.presenter.ReadPresenter;
import com.dordetra.sdk.modules.read.view.AdReminderView;
import com.dordetra.sdk.modules.read.view.ReadSettingHeader;
import com.dordetra.sdk.modules.read.loader.ChapterLoader;
import com.dordetra.sdk.modules.read.page.PageManager;
import com.dordetra.sdk.modules.read.page.Position;
import com.dordetra.sdk.modules.read.worker.AdManager;
import com.dordetra.sdk.utils.BookShelfManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The reader (extras book, sequence, offset): loads the book's catalog, opens the chapter at
 * sequence on the page that holds offset and shows the current page's text; a tap on the right third
 * turns to the next page, on the left third to the previous one, in the middle shows the menus (the
 * header with back and bookmark, the settings bar, the catalog). A shelf book keeps the position it
 * was left at; leaving a book that is not on the shelf asks to put it there (AddShelfDialog). Past the
 * last page comes the finish page.
 */
public class ReaderActivity extends BaseReaderActivity {

    /**
     * Bounds for the text size stored in AutoReadSetting; each button press moves the size by 2
     * and stays within them.
     */
    private static final int MIN_TEXT_SIZE = 12;
    private static final int MAX_TEXT_SIZE = 30;

    private TextView pageView;
    private View catalogEntry;
    private ReadSettingHeader header;
    private Book book;
    private AddShelfDialog addShelfDialog;
    private View settingsBar;
    /**
     * A shared singleton, so the text size, theme and auto reading flag set here are also what the
     * next reader sees.
     */
    private final AutoReadSetting setting = AutoReadSetting.getInstance();
    private final Handler autoReadHandler = new Handler();
    /**
     * True while the auto read options are open; it stops the turning without clearing the auto
     * reading flag.
     */
    private boolean autoReadPaused;
    /**
     * Turns one page and then schedules the next, so it keeps itself going; it stops once auto
     * reading is off, paused or the screen is finishing.
     */
    private final Runnable autoTurn = new Runnable() {
        @Override
        public void run() {
            if (setting.isAutoReading() && !autoReadPaused && !isFinishing()) {
                turnPage(true);
                scheduleAutoTurn();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Brings the global night flag in line with the stored setting before the page is styled.
        AppConfig.NIGHT_MODE = setting.isNightMode();
        setContentView(R.layout.layout_activity_reader);
        pageView = findViewById(R.id.reader_page);
        // Must follow the pageView lookup, because it ends in applySettings, which styles
        // pageView.
        initSettings();
        catalogEntry = findViewById(R.id.reader_catalog);
        catalogEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReaderActivity.this, ReadingCatalogActivity.class);
                intent.putExtra("book", book);
                // The catalog opens at the chapter on screen, passed as its group number.
                intent.putExtra("sequence", PageManager.INSTANCE.getCurrentPage().getPosition().getGroupNumber());
                startActivity(intent);
            }
        });
        AdManager.INSTANCE.onActivityChanged(this);
        book = (Book) getIntent().getSerializableExtra("book");
        final int sequence = getIntent().getIntExtra("sequence", 0);
        final int offset = getIntent().getIntExtra("offset", 0);
        // Without a book there is nothing to read, so the screen closes before any loading starts.
        if (book == null) {
            finish();
            return;
        }
        pageView.setText(R.string.qg_reader_loading);
        // The book keeps the extra's chapter plus one, with negatives taken as 0: a sequence of 0
        // or -3 both store 1.
        book.sequence = Math.max(sequence, 0) + 1;
        ReadingState.INSTANCE.loadBook(book, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean loaded) {
                // The result is ignored if the screen is finishing; a failed load replaces the
                // loading text with the no-network text.
                if (loaded && !isFinishing()) {
                    addHeader();
                    // the host hears of the book, and a reward video loads for the chapter ends
                    AdManager.INSTANCE.reportBookInfo();
                    AdManager.INSTANCE.showRewardVideo();
                    // Has the same shape that ChapterLoader.createPosition gives an unloaded
                    // chapter: index 0, count -1 and the offset in status.
                    Position position = new Position(book.id, Math.max(sequence, 0), 0, -1);
                    position.setStatus(offset);
                    PageManager.INSTANCE.initPage(position);
                    // once the chapter is in, the pages around the one at offset
                    PageManager.INSTANCE.getCurrentPage().refreshPage(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            Position target = new Position(book.id, Math.max(sequence, 0), 0, -1);
                            target.setStatus(offset);
                            PageManager.INSTANCE.jumpToPosition(target, showPage());
                            return Unit.INSTANCE;
                        }
                    });
                } else if (!isFinishing()) {
                    pageView.setText(R.string.qg_no_net);
                }
                return Unit.INSTANCE;
            }
        });
        pageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only the finger lift acts, and only once PageManager is set up; every event is
                // consumed, so nothing under the page reacts.
                if (event.getAction() == MotionEvent.ACTION_UP && PageManager.INSTANCE.isInitialized()) {
                    // For example, at width 900 an x under 300 goes back, an x over 600 goes
                    // forward, and anything between shows or hides the menus.
                    float third = view.getWidth() / 3f;
                    if (event.getX() < third || event.getX() > 2 * third) {
                        turnPage(event.getX() > 2 * third);
                    } else {
                        // the middle: the menus
                        boolean show = header.getVisibility() != View.VISIBLE;
                        // The header's current visibility decides the toggle, and the catalog
                        // entry and settings bar follow it, so all three show or hide together.
                        header.setMenuVisible(show);
                        catalogEntry.setVisibility(show ? View.VISIBLE : View.GONE);
                        settingsBar.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                }
                return true;
            }
        });
    }

    /**
     * The header (back, bookmark), once the book is loaded.
     */
    private void addHeader() {
        // Built only after the load succeeds, so header is null before that.
        header = new ReadSettingHeader(this);
        header.setPresenter(new ReadPresenter(this));
        ((ViewGroup) findViewById(R.id.reader_root)).addView(header,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because registration lasts from here until onStop, events posted while the screen is
        // stopped are missed.
        EventBus.getDefault().register(this);
        // Auto reading that was on when the screen stopped starts again on return, unless it was
        // paused.
        if (setting.isAutoReading() && !autoReadPaused) {
            scheduleAutoTurn();
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        // No page turns while the screen is not visible.
        autoReadHandler.removeCallbacks(autoTurn);
        super.onStop();
    }

    /**
     * A chapter or bookmark chosen in the catalog: its chapter loaded first, then the page at its
     * offset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(final RefreshEvent event) {
        // Both subscribers receive every RefreshEvent, so each acts only on its own types.
        if (event.getType() == AutoReadSetting.RefreshType.CHAPTER_REFRESH && event.getPosition() != null
                && PageManager.INSTANCE.isInitialized()) {
            final Position target = event.getPosition();
            // The first jump's callback repeats the jump to the same target with showPage, so the
            // text is set only after the first jump has completed.
            PageManager.INSTANCE.jumpToPosition(target, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    PageManager.INSTANCE.jumpToPosition(target, showPage());
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * The settings bar: text size, theme, night mode and auto read; the page takes them at once
     * and they stay for the next book.
     */
    private void initSettings() {
        settingsBar = findViewById(R.id.reader_settings);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.reader_font_smaller) {
                    // Each press moves the size by 2 within 12 to 30: 18 becomes 16, 12 stays 12,
                    // and 30 stays 30 on the larger button.
                    setting.setTextSize(Math.max(MIN_TEXT_SIZE, setting.getTextSize() - 2));
                } else if (id == R.id.reader_font_larger) {
                    setting.setTextSize(Math.min(MAX_TEXT_SIZE, setting.getTextSize() + 2));
                } else if (id == R.id.reader_theme) {
                    // Read before night mode is cleared, so while night mode is on this gives 61.
                    int theme = setting.getReadingMode();
                    setting.setNightMode(false);
                    // Cycles the themes 51 to 56: 53 becomes 54, 56 wraps to 51, and any other
                    // value, such as 61 from night mode or 511, starts again at 51.
                    setting.setReadingMode(theme >= 51 && theme < 56 ? theme + 1 : 51);
                } else if (id == R.id.reader_night) {
                    setting.setNightMode(!setting.isNightMode());
                } else if (id == R.id.reader_auto_read) {
                    startAutoRead();
                    // Auto read skips the restyle below and leaves the rest to its options dialog.
                    return;
                }
                // The event is posted only when the night flag really changed, and the global flag
                // is updated first so that listeners read the new value.
                if (AppConfig.NIGHT_MODE != setting.isNightMode()) {
                    AppConfig.NIGHT_MODE = setting.isNightMode();
                    EventBus.getDefault().post(new NightModeEvent(AppConfig.NIGHT_MODE));
                }
                applySettings();
            }
        };
        // One listener serves all five buttons and tells them apart by view id.
        for (int id : new int[]{R.id.reader_font_smaller, R.id.reader_font_larger, R.id.reader_theme, R.id.reader_night, R.id.reader_auto_read}) {
            findViewById(id).setOnClickListener(listener);
        }
        applySettings();
    }

    private void applySettings() {
        // TextView.setTextSize with a single number takes scaled pixels.
        pageView.setTextSize(setting.getTextSize());
        pageView.setTextColor(ReaderColors.INSTANCE.getTextColor(getResources()));
        ReaderColors.INSTANCE.setBackdrop(getResources(), findViewById(R.id.reader_root));
    }

    /**
     * Turns the pages on their own at the speed set (10 slow to 20 fast), with the speed and stop
     * options open until they are closed.
     */
    private void startAutoRead() {
        // Does nothing until the first page is set up, so the turning never starts on an empty
        // reader.
        if (!PageManager.INSTANCE.isInitialized()) {
            return;
        }
        setting.setAutoReading(true);
        autoReadPaused = false;
        new AutoReadOptionDialog().show(getFragmentManager(), "auto_read");
    }

    private void scheduleAutoTurn() {
        // Dropping any pending turn first keeps at most one turn queued.
        autoReadHandler.removeCallbacks(autoTurn);
        // The delay is (30 - speed) half-seconds: speed 10 waits 10000 ms, the default 15 waits
        // 7500 ms and 20 waits 5000 ms.
        autoReadHandler.postDelayed(autoTurn, (30 - setting.getSpeed()) * 500L);
    }

    /**
     * Auto read pauses while its options show and goes on after; a reward video that is ready is
     * shown at the chapter end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderEvent(RefreshEvent event) {
        // A pause keeps auto reading on but removes the queued turn; a resume schedules a fresh
        // one.
        if (event.getType() == AutoReadSetting.RefreshType.AUTO_PAUSE) {
            autoReadPaused = true;
            autoReadHandler.removeCallbacks(autoTurn);
        } else if (event.getType() == AutoReadSetting.RefreshType.AUTO_RESUME) {
            autoReadPaused = false;
            scheduleAutoTurn();
        } else if (event.getType() == AutoReadSetting.RefreshType.AD_CANSHOW) {
            // a word that the video comes before the next chapter, gone after a second
            AdReminderView reminder = AdReminderView.Companion.obtain(this);
            // Added only when the view has no parent, since adding a view that already has one
            // throws.
            if (reminder.getParent() == null) {
                ((ViewGroup) findViewById(R.id.reader_root)).addView(reminder, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            AdManager.INSTANCE.showAdWithActivity();
        }
    }

    private void turnPage(boolean next) {
        // When checkAndShowAd returns false, the page stays where it is; turning back never
        // checks.
        if (next && !AdManager.INSTANCE.checkAndShowAd()) {
            // the chapter's end waits for the reward video
            return;
        }
        Position current = PageManager.INSTANCE.getCurrentPage().getPosition();
        // The last page is the last index of the last chapter; a forward turn there opens
        // FinishActivity instead of moving.
        if (next && current.getGroupNumber() == ReadingState.INSTANCE.getChapterCount() - 1
                && current.getIndexNumber() == current.getChildTotal() - 1) {
            // past the book's last page: the finish page with what to read next
            Intent intent = new Intent(this, FinishActivity.class);
            intent.putExtra("Book", book);
            startActivity(intent);
            return;
        }
        if (next) {
            // When loadNextPage returns false, nextPageByAnim makes the move; turning back works
            // the same way.
            if (!PageManager.INSTANCE.loadNextPage()) {
                PageManager.INSTANCE.nextPageByAnim();
            }
        } else if (!PageManager.INSTANCE.loadPrevPage()) {
            PageManager.INSTANCE.prevPageByAnim();
        }
        // Whichever way the page moved, the text shown is refreshed from the new current page.
        PageManager.INSTANCE.getCurrentPage().refreshPage(showPage());
    }

    /**
     * Makes a new callback that reads the current page's text when it runs, not when it is made.
     */
    private Function0<Unit> showPage() {
        return new Function0<Unit>() {
            @Override
            public Unit invoke() {
                pageView.setText(PageManager.INSTANCE.getCurrentPage().getText());
                return Unit.INSTANCE;
            }
        };
    }

    /**
     * The shelf book remembers the chapter and the offset of the page shown, and when it was read.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Only shelf books are written back; a book that is not on the shelf keeps nothing.
        if (book != null && PageManager.INSTANCE.isInitialized()) {
            Book stored = BookShelfManager.getInstance(this).getBook(book.id, 0);
            if (stored != null) {
                Position position = PageManager.INSTANCE.getCurrentPage().getPosition();
                stored.sequence = position.getGroupNumber();
                // Stores the start offset of the page: index 3 gives 1800 and index -1 gives 0,
                // and ChapterLoader.createPosition maps 1800 back to page 3.
                stored.offset = Math.max(position.getIndexNumber(), 0) * ChapterLoader.PAGE_LENGTH;
                stored.sequence_time = System.currentTimeMillis();
                BookShelfManager.getInstance(this).updateBook(stored);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves at once for a shelf book or when no book was read; any other book first gets the
        // shelf question.
        if (book == null || BookShelfManager.getInstance(this).containsBook(book.id)) {
            super.onBackPressed();
            return;
        }
        // The dialog and its callbacks are made once and shown again on later presses.
        if (addShelfDialog == null) {
            addShelfDialog = new AddShelfDialog(this);
            addShelfDialog.setCancelCallback(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    addShelfDialog.dismiss();
                    finish();
                    return Unit.INSTANCE;
                }
            });
            addShelfDialog.setConfirmCallback(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // Confirm adds the book first; after that, both choices dismiss the dialog and
                    // close the screen.
                    BookShelfManager.getInstance(ReaderActivity.this).addBook(book, false);
                    addShelfDialog.dismiss();
                    finish();
                    return Unit.INSTANCE;
                }
            });
        }
        addShelfDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Clears the flag in the shared setting so that the next reader does not start turning in
        // its onStart.
        setting.setAutoReading(false);
        autoReadHandler.removeCallbacks(autoTurn);
        AdManager.INSTANCE.stopReport();
        ReadingState.INSTANCE.reset();
        super.onDestroy();
    }
}
