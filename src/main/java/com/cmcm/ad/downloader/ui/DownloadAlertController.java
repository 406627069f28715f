/*
 * Builds the dialog's content for DownloadAlertDialog. Setters store the title, message, custom
 * view and button data, and installContent inflates the layout and applies them all at once. After
 * installContent, only the title and message text are updated live; other changes show only if
 * installContent runs again. Buttons sit in three slots derived from DialogInterface's button
 * constants, and each click runs its slot's listener or message and then dismisses. AlertParams
 * collects the builder's values, and apply copies the title, message, title visibility, view and
 * buttons into a controller.
 */
package com.cmcm.ad.downloader.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.ad.R;

import java.util.List;

/**
 * Lays out a DownloadAlertDialog (R.layout.my_alert_dialog): title, message, a custom view and up
 * to three buttons (button1 positive, button2 negative, button3 neutral); a button click calls its
 * listener and dismisses the dialog.
 */
public class DownloadAlertController {

    private final Context context;
    /**
     * This object is passed to button listeners and dismissed after every button click.
     */
    private final DialogInterface dialog;
    private final Window window;
    private CharSequence title;
    private View customTitle;
    private CharSequence message;
    private View view;
    /**
     * Null means the view keeps its own padding; otherwise this holds left, top, right and bottom,
     * applied once the view is attached.
     */
    private int[] viewPadding;
    private boolean showTitle = true;
    /**
     * The three button arrays share one index, as computed by slot: 0 positive, 1 negative, 2
     * neutral.
     */
    private final CharSequence[] buttonTexts = new CharSequence[3];
    private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
    private final Message[] buttonMessages = new Message[3];
    /**
     * Filled by installContent, so getButton returns null before that runs.
     */
    private final Button[] buttons = new Button[3];
    /**
     * Null until installContent runs; setTitle and setMessage check it to decide whether to update
     * the live views.
     */
    private View content;

    public DownloadAlertController(Context context, DialogInterface dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
    }

    /**
     * Maps -1 to 0, -2 to 1 and -3 to 2; any other value gives an index outside 0..2.
     */
    private static int slot(int whichButton) {
        // BUTTON_POSITIVE -1, BUTTON_NEGATIVE -2, BUTTON_NEUTRAL -3
        return -whichButton - 1;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        // After installContent this changes the text only; the title panel's visibility is set
        // solely by installContent, so a panel hidden for an empty title stays hidden.
        if (content != null) {
            ((TextView) content.findViewById(R.id.alertTitle)).setText(title);
        }
    }

    public void setCustomTitle(View customTitle) {
        this.customTitle = customTitle;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        // As with the title, contentPanel's visibility is set only by installContent.
        if (content != null) {
            ((TextView) content.findViewById(R.id.message)).setText(message);
        }
    }

    public void setView(View view) {
        this.view = view;
        // Clears earlier padding, so a plain setView does not inherit the padding of a previous
        // setViewWithPadding call.
        this.viewPadding = null;
    }

    public View getView() {
        return view;
    }

    public void setViewWithPadding(View view, int left, int top, int right, int bottom) {
        // The padding is applied when installContent attaches the view and replaces the view's own
        // padding.
        this.view = view;
        this.viewPadding = new int[]{left, top, right, bottom};
    }

    public void setIndeterminate(boolean indeterminate) {
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        // whichButton must be one of the three button constants; for example, 0 gives index -1 and
        // the array store throws.
        int i = slot(whichButton);
        // A null or empty text later makes installContent hide this button, whatever listener is
        // stored.
        buttonTexts[i] = text;
        buttonListeners[i] = listener;
        buttonMessages[i] = msg;
    }

    public Button getButton(int whichButton) {
        int i = slot(whichButton);
        // Out-of-range values return null rather than throwing, and every slot returns null until
        // installContent has filled buttons.
        return i >= 0 && i < 3 ? buttons[i] : null;
    }

    public ListView getListView() {
        return null;
    }

    public void installContent() {
        // Each call builds a new view tree; with no parent given, the root's own layout attributes
        // are not applied by the inflater.
        content = LayoutInflater.from(context).inflate(R.layout.my_alert_dialog, null);
        window.setContentView(content);
        ViewGroup top = content.findViewById(R.id.topPanel);
        // A custom title replaces all of topPanel's children; without one, the stored title text
        // is used.
        if (customTitle != null) {
            top.removeAllViews();
            top.addView(customTitle);
        } else {
            ((TextView) content.findViewById(R.id.alertTitle)).setText(title);
        }
        // The title panel shows only when titles are allowed and there is something to show; for
        // example, showTitle true with title "" and no custom title hides it.
        top.setVisibility(showTitle && (customTitle != null || !TextUtils.isEmpty(title)) ? View.VISIBLE : View.GONE);
        ((TextView) content.findViewById(R.id.message)).setText(message);
        // The message panel is hidden for a null or empty message.
        content.findViewById(R.id.contentPanel).setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        FrameLayout custom = content.findViewById(R.id.customPanel);
        if (view != null) {
            // A view can have only one parent, and addView throws if it already has one, so the
            // view is first detached from any earlier parent, such as the tree from a previous
            // installContent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            custom.addView(view);
            if (viewPadding != null) {
                view.setPadding(viewPadding[0], viewPadding[1], viewPadding[2], viewPadding[3]);
            }
        } else {
            // With no custom view, the panel is hidden so it takes no space.
            custom.setVisibility(View.GONE);
        }
        // Layout ids in slot order, matching buttonTexts: button1 positive, button2 negative,
        // button3 neutral.
        int[] ids = {R.id.button1, R.id.button2, R.id.button3};
        boolean any = false;
        for (int i = 0; i < 3; i++) {
            Button button = content.findViewById(ids[i]);
            // Stored even for hidden buttons, so getButton returns a view for every slot once this
            // has run.
            buttons[i] = button;
            // Null or empty text hides the button and gives it no click handler.
            if (TextUtils.isEmpty(buttonTexts[i])) {
                button.setVisibility(View.GONE);
                continue;
            }
            any = true;
            button.setText(buttonTexts[i]);
            // Turns the slot back into the DialogInterface constant; for example, i = 1 gives -2,
            // BUTTON_NEGATIVE, which the listener receives.
            final int which = -i - 1;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrays are read at click time, so setButton calls after installContent
                    // change the action but not the text shown.
                    int slot = slot(which);
                    // A listener takes precedence, and the stored Message is sent only when there
                    // is none; a copy is sent so the stored Message survives for later clicks.
                    if (buttonListeners[slot] != null) {
                        buttonListeners[slot].onClick(dialog, which);
                    } else if (buttonMessages[slot] != null) {
                        Message.obtain(buttonMessages[slot]).sendToTarget();
                    }
                    // Dismisses after every button click, whatever the listener did.
                    dialog.dismiss();
                }
            });
        }
        // The split line beside button3 depends only on the neutral text, not on whether the other
        // buttons are shown.
        content.findViewById(R.id.btn3_solid_split_line).setVisibility(TextUtils.isEmpty(buttonTexts[2]) ? View.GONE : View.VISIBLE);
        // The whole button bar is hidden when no slot has text.
        content.findViewById(R.id.buttonPanel).setVisibility(any ? View.VISIBLE : View.GONE);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onShow() {
    }

    /**
     * What DownloadAlertDialog.Builder collects; apply hands the parts the controller lays out to it.
     */
    public static class AlertParams {
        public final Context context;
        public CharSequence title, subtitle, message;
        public CharSequence positiveButtonText, negativeButtonText, neutralButtonText;
        public DialogInterface.OnClickListener positiveButtonListener, negativeButtonListener, neutralButtonListener;
        /**
         * The Allowed flags let a builder suppress a button even when its text is set; apply
         * checks both.
         */
        public boolean positiveAllowed = true, negativeAllowed = true, neutralAllowed = true;
        public boolean indeterminate, showTitle = true, fullScreen, sticky, forceHide, clearTop = true;
        public boolean fillWindow, onlyFillWidth, flagP, flagS, flagW, flagX;
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnKeyListener onKeyListener;
        public List<View> customViews;
        public View footerView, view;
        public int iconId;
        public Drawable icon;
        public CharSequence[] items;
        public DialogInterface.OnClickListener onClickListener;
        public DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener;
        public ListAdapter adapter;
        public Cursor cursor;
        public String labelColumn, isCheckedColumn;
        public boolean[] checkedItems;
        public boolean isMultiChoice, isSingleChoice;
        public int checkedItem = -1;
        public AdapterView.OnItemSelectedListener onItemSelectedListener;
        public boolean viewPaddingSpecified;
        public int paddingLeft, paddingTop, paddingRight, paddingBottom;

        public AlertParams(Context context) {
            this.context = context;
        }

        public void apply(DownloadAlertController controller) {
            controller.setTitle(title);
            controller.setMessage(message);
            controller.setShowTitle(showTitle);
            // A view is passed only when one is given, so a null view leaves any view already in
            // the controller; viewPaddingSpecified decides whether the four padding fields are
            // applied.
            if (view != null) {
                if (viewPaddingSpecified) {
                    controller.setViewWithPadding(view, paddingLeft, paddingTop, paddingRight, paddingBottom);
                } else {
                    controller.setView(view);
                }
            }
            // A button needs both its Allowed flag and non-null text; an empty text passes here,
            // but installContent then hides the button. The Message passed is always null, so a
            // click with no listener only dismisses.
            if (positiveAllowed && positiveButtonText != null) {
                controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener, null);
            }
            if (negativeAllowed && negativeButtonText != null) {
                controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener, null);
            }
            if (neutralAllowed && neutralButtonText != null) {
                controller.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener, null);
            }
        }
    }
}
