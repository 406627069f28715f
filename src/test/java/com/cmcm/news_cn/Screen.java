/*
 * Wraps whichever activity is on screen. launch or start builds an activity with Robolectric and
 * settles; tap clicks a view found by its id name and settles; settle runs the main looper,
 * follows activities the app started and waits for the shown texts to stop changing. texts and
 * find walk the same roots, a showing dialog before the activity's window, and skip any view that
 * is not visible together with its children. missing records an activity class that could not be
 * loaded, while the current screen stays.
 */
package com.cmcm.news_cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app on screen under Robolectric: started from the launcher that the manifest names, it lets
 * the app's own code run (the main looper and the stand-in server's answers), reads what is shown
 * (the visible texts of the window and of a dialog over it), draws the window to a PNG and taps views
 * by their id name. An activity that a tap starts becomes the screen.
 */
public class Screen {
    /**
     * followStartedActivity replaces this whenever the app starts one of its own activities, so a
     * Screen follows navigation.
     */
    private Activity activity;
    private String missing;

    private Screen(Activity activity) {
        this.activity = activity;
    }

    public static Screen launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Screen screen = new Screen(start(intent));
        screen.settle();
        return screen;
    }

    /** A screen of the app started by its intent, as another screen or a notification would. */
    public static Screen start(Class<? extends Activity> type) throws Exception {
        Screen screen = new Screen(start(new Intent(RuntimeEnvironment.getApplication(), type)));
        screen.settle();
        return screen;
    }

    /**
     * The class is loaded from the intent's component, so a component that names an absent class
     * throws ClassNotFoundException; setup brings the activity up to resumed and visible.
     */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public Activity activity() {
        return activity;
    }

    /**
     * Runs the main looper (a frame at a time) until what is shown has not changed for half a second
     * (at most 10 s).
     */
    public Screen settle() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        long quietSince = System.currentTimeMillis();
        List<String> last = null;
        // The loop ends after 500 ms of wall time with no change in the texts, or after 10 s. Each
        // round advances the main looper's clock by 17 ms, then sleeps 25 ms of real time so that
        // background threads, such as server answers, can post their results. Example: if the
        // texts change in rounds 1 to 3 and then stay put, quietSince resets up to round 3 and the
        // loop ends about 500 ms later.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 500) {
            // a frame's time, so that layout passes (list rows) and posted work run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            followStartedActivity();
            List<String> now = texts();
            // last starts as null, so the first round always counts as a change.
            if (!now.equals(last)) {
                last = now;
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(25);
        }
        return this;
    }

    private void followStartedActivity() throws ClassNotFoundException {
        boolean fromApp = true;
        // Starts made from the application context are looked at before those made from the
        // activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (next == null) {
            fromApp = false;
            next = shadowOf(activity).peekNextStartedActivity();
        }
        // Only a start of this package's own activities is taken off the queue; any other, such as
        // an intent with no component, stays for a test to read.
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(activity.getPackageName())) {
            if (fromApp) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } else {
                shadowOf(activity).getNextStartedActivity();
            }
            try {
                // The intent has already been consumed, so a failure here is not retried on the
                // next round.
                activity = start(next);
            } catch (ClassNotFoundException e) {
                // an activity that is not in the build yet: the screen stays, and says so
                missing = next.getComponent().getClassName();
            }
        }
    }

    /** The class of an activity that the screen started and that is not in the build, or null. */
    public String missing() {
        return missing;
    }

    private View[] roots() {
        // Only the latest dialog is considered, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = activity.getWindow().getDecorView();
        if (dialog != null && dialog.isShowing()) {
            return new View[]{dialog.getWindow().getDecorView(), window};
        }
        return new View[]{window};
    }

    /** The texts shown, top to bottom in view order: a dialog's first, then the window's. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and the walk is depth-first, so a parent's text comes before
        // its children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The shown view with this id name ("task_rb"); "name#n" picks the n-th (from 0) of several,
     * such as the rows of a list.
     */
    public View find(String name) {
        String[] parts = name.split("#");
        // getIdentifier returns 0 for an unknown name. Example: "item#2" gives index 2, the third
        // match, and matches inside a showing dialog come before those in the window.
        int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
        int index = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            find(root, id, found);
        }
        // Fewer than index + 1 matches, including none, ends the lookup with
        // IllegalArgumentException.
        if (found.size() <= index) {
            throw new IllegalArgumentException("no shown view " + name + " on " + activity.getClass().getSimpleName());
        }
        return found.get(index);
    }

    private static void find(View view, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), id, found);
            }
        }
    }

    public Screen tap(String name) throws Exception {
        find(name).performClick();
        // Settling right after the click is what lets an activity the click started become this
        // screen.
        return settle();
    }

    /** Draws the window to a PNG (drawn for real under Robolectric's native graphics). */
    public File png(File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, which a window not yet laid out
        // would give, so each is at least 1. Only the activity's window is drawn, not a dialog
        // over it.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Prints the screen's activity and texts, and writes the PNG next to it. */
    public Screen print(String label, File png) throws Exception {
        System.out.println("== " + label + ": " + activity.getClass().getName()
                + (missing == null ? "" : " (it starts " + missing + ", which is not in the build yet)"));
        for (String text : texts()) {
            // Line breaks become spaces so that each text prints on one line.
            System.out.println("   " + text.replace('\n', ' '));
        }
        // A null file prints the texts without drawing anything.
        if (png != null) {
            System.out.println("   (window drawn to " + png(png) + ")");
        }
        return this;
    }
}
