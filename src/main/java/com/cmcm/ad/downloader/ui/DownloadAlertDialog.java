/*
 * Builds and shows a themed alert dialog whose layout and behaviour are handled by a
 * DownloadAlertController. The nested Builder collects settings into the controller's AlertParams
 * object. create() builds the dialog, applies those params to the dialog's controller, then sets
 * cancel and key handling on the dialog itself. After creation, most dialog setters and getters
 * forward to that same controller, so there is one shared source of view state. The controller's
 * content is installed in onCreate, key events reach it before the default dialog handling, and
 * its onShow hook runs only once the window has really been shown.
 */
package com.cmcm.ad.downloader.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cmcm.ad.R;

import java.util.ArrayList;

public class DownloadAlertDialog extends Dialog implements DialogInterface {

    /**
     * Created in every constructor and never reassigned, so it is non-null for the dialog's whole
     * life and is the single target of all forwarded calls.
     */
    private DownloadAlertController controller;
    /**
     * Plain-string copy of the last title given to setTitle, or null when that title was null.
     */
    private String title;

    protected DownloadAlertDialog(Context context) {
        // Falls back to the AliDialog style resource when the caller gives no theme.
        this(context, R.style.AliDialog);
    }

    protected DownloadAlertDialog(Context context, int theme) {
        super(context, theme);
        // getWindow() is only usable after the Dialog superclass constructor has run, which is why
        // the controller is built after super(...) in each constructor.
        this.controller = new DownloadAlertController(context, this, getWindow());
    }

    /**
     * Unlike the two-argument constructor, this one takes no theme and always uses AliDialog.
     * Cancel settings belong to the Dialog itself, so they are applied before the controller
     * exists.
     */
    protected DownloadAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, R.style.AliDialog);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        this.controller = new DownloadAlertController(context, this, getWindow());
    }

    /**
     * whichButton is one of the DialogInterface constants such as BUTTON_POSITIVE; the lookup is
     * done entirely by the controller.
     */
    public Button getButton(int whichButton) {
        return this.controller.getButton(whichButton);
    }

    public ListView getListView() {
        return this.controller.getListView();
    }

    public void setTitle(CharSequence title) {
        // The window title is set through the superclass, and the controller gets the same text
        // for the dialog's own layout, so the two stay in step.
        super.setTitle(title);
        this.controller.setTitle(title);
        // A null title is kept as null; otherwise toString() is called on it after the window and
        // controller have already been updated.
        this.title = title == null ? null : title.toString();
    }

    public void setCustomTitle(View customTitleView) {
        this.controller.setCustomTitle(customTitleView);
    }

    public void setMessage(CharSequence message) {
        this.controller.setMessage(message);
    }

    public void setView(View view) {
        this.controller.setView(view);
    }

    public View getView() {
        return this.controller.getView();
    }

    public void setViewWithPadding(View view, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.controller.setViewWithPadding(view, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void setIndeterminate(boolean indeterminate) {
        this.controller.setIndeterminate(indeterminate);
    }

    public void setButton(int whichButton, CharSequence text, Message msg) {
        // Passes only the Message, with a null listener; the overload below does the reverse, so
        // each call supplies exactly one of the two.
        this.controller.setButton(whichButton, text, null, msg);
    }

    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
        this.controller.setButton(whichButton, text, listener, null);
    }

    /**
     * These deprecated shortcuts only fix the button constant and delegate to the matching
     * setButton overload.
     */
    @Deprecated
    public void setPositiveButton(CharSequence text, Message msg) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, msg);
    }

    @Deprecated
    public void setNegativeButton(CharSequence text, Message msg) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, msg);
    }

    @Deprecated
    public void setNeutralButton(CharSequence text, Message msg) {
        setButton(DialogInterface.BUTTON_NEUTRAL, text, msg);
    }

    @Deprecated
    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    @Deprecated
    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    @Deprecated
    public void setNeutralButton(CharSequence text, OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
    }

    public void setShowTitle(boolean showTitle) {
        this.controller.setShowTitle(showTitle);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The platform calls Dialog.onCreate on first create() or show(), and the controller
        // installs its content only after the superclass step has finished.
        super.onCreate(savedInstanceState);
        this.controller.installContent();
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees each key press first; when it returns true the event counts as
        // consumed, and the Dialog's default handling is skipped.
        if (this.controller.onKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The same order applies to key releases. Dialog's own onKeyUp is where Back becomes
        // onBackPressed, so a controller that consumes the Back release keeps the dialog from
        // cancelling.
        if (this.controller.onKeyUp(keyCode, event))
            return true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void show() {
        // Dialog.show() can throw, for example WindowManager.BadTokenException when the owning
        // window has gone away. Here the exception is printed and swallowed instead of reaching
        // the caller.
        try {
            super.show();
        } catch (Exception e){
            e.printStackTrace();
            // the dialog could not be shown, so skip the post-show work
            return;
        }

        // Reached only when super.show() returned normally.
        this.controller.onShow();
    }

    /**
     * Every setter writes into params and returns this for chaining, and no dialog exists until
     * create(). A later call overwrites whatever an earlier call stored in the same field.
     * create() can be called more than once, and each call builds a new dialog from the same
     * params.
     */
    public static class Builder {

        /**
         * Also holds the Context used both for resource lookups in the setters and for building
         * the dialog in create().
         */
        private final DownloadAlertController.AlertParams params;
        /**
         * Style resource handed to the dialog constructor in create(); the one-argument
         * constructor sets it to AliDialog.
         */
        private int theme;

        public Builder(Context context) {
            this(context, R.style.AliDialog);
        }

        public Builder(Context context, int theme) {
            this.params = new DownloadAlertController.AlertParams(context);
            this.theme = theme;
        }

        public Builder setTitle(int titleId) {
            // Resource text is resolved now through the builder's context, so an unknown id fails
            // at this call with Resources.NotFoundException, not in create().
            this.params.title = params.context.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.params.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.params.message = message;
            return this;
        }

        public Builder setIndeterminate(boolean indeterminate) {
            this.params.indeterminate = indeterminate;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.params.showTitle = showTitle;
            return this;
        }

        public Builder setFullScreen(boolean isFullScreen) {
            this.params.fullScreen = isFullScreen;
            return this;
        }

        public Builder setSticky(boolean isSticky) {
            this.params.sticky = isSticky;
            return this;
        }

        public Builder addCustomView(View view) {
            // The list is created on first use and stays null when no custom view is added. Views
            // are appended in call order, and adding the same view twice keeps both entries.
            if (this.params.customViews == null) {
                this.params.customViews = new ArrayList<View>();
            }
            params.customViews.add(view);
            return this;
        }

        public Builder setFooterView(View footerView) {
            this.params.footerView = footerView;
            return this;
        }

        public Builder setSubtitle(int subtitleId) {
            this.params.subtitle = params.context.getText(subtitleId);
            return this;
        }

        public Builder setSubtitle(CharSequence subtitle) {
            this.params.subtitle = subtitle;
            return this;
        }

        public Builder setIcon(int iconId) {
            // Only the id is stored here, while setIcon(Drawable) stores a drawable; neither
            // setter clears the field the other one writes.
            this.params.iconId = iconId;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.params.icon = icon;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            // Text and listener are stored as a pair, and a null listener is kept as null. Whether
            // the button is allowed is a separate flag written only by setAllowPositive; the
            // negative and neutral setters follow the same pattern.
            this.params.positiveButtonText = params.context.getText(textId);
            this.params.positiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            this.params.positiveButtonText = text;
            this.params.positiveButtonListener = listener;
            return this;
        }

        public Builder setAllowPositive(boolean isPositiveAllow) {
            this.params.positiveAllowed = isPositiveAllow;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            this.params.negativeButtonText = params.context.getText(textId);
            this.params.negativeButtonListener = listener;
            return this;
        }

        public Builder setAllowNegative(boolean isNegativeAllow) {
            this.params.negativeAllowed = isNegativeAllow;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            this.params.negativeButtonText = text;
            this.params.negativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, OnClickListener listener) {
            this.params.neutralButtonText = params.context.getText(textId);
            this.params.neutralButtonListener = listener;
            return this;
        }

        public Builder setAllowNeutral(boolean isNeutralAllow) {
            this.params.neutralAllowed = isNeutralAllow;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            this.params.neutralButtonText = text;
            this.params.neutralButtonListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            this.params.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            this.params.onKeyListener = onKeyListener;
            return this;
        }

        public Builder setItems(int itemsId, final OnClickListener listener) {
            // setItems, setAdapter, setCursor and the single-choice setters all write the same
            // onClickListener field, so whichever of them is called last decides the list click
            // listener.
            this.params.items = params.context.getResources().getTextArray(itemsId);
            this.params.onClickListener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items, final OnClickListener listener) {
            this.params.items = items;
            this.params.onClickListener = listener;
            return this;
        }

        public Builder setAdapter(final ListAdapter adapter, final OnClickListener listener) {
            this.params.adapter = adapter;
            this.params.onClickListener = listener;
            return this;
        }

        public Builder setCursor(final Cursor cursor, final OnClickListener listener, String labelColumn) {
            this.params.cursor = cursor;
            this.params.labelColumn = labelColumn;
            this.params.onClickListener = listener;
            return this;
        }

        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems, final OnMultiChoiceClickListener listener) {
            this.params.items = params.context.getResources().getTextArray(itemsId);
            this.params.onMultiChoiceClickListener = listener;
            // The caller's checkedItems array is stored as the same reference, not copied, so
            // later changes to that array are visible through params.
            this.params.checkedItems = checkedItems;
            // No setter ever sets isMultiChoice or isSingleChoice back to false, so once a flag is
            // set it stays set on this builder.
            this.params.isMultiChoice = true;
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, final OnMultiChoiceClickListener listener) {
            this.params.items = items;
            this.params.onMultiChoiceClickListener = listener;
            this.params.checkedItems = checkedItems;
            this.params.isMultiChoice = true;
            return this;
        }

        public Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, final OnMultiChoiceClickListener listener) {
            // Setting a cursor leaves any items stored by an earlier setter in params, next to the
            // cursor.
            this.params.cursor = cursor;
            this.params.onMultiChoiceClickListener = listener;
            this.params.isCheckedColumn = isCheckedColumn;
            this.params.labelColumn = labelColumn;
            this.params.isMultiChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(int itemsId, int checkedItem, final OnClickListener listener) {
            this.params.items = params.context.getResources().getTextArray(itemsId);
            this.params.onClickListener = listener;
            // checkedItem is stored as given; the builder does not check it against the number of
            // items.
            this.params.checkedItem = checkedItem;
            this.params.isSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, final OnClickListener listener) {
            this.params.cursor = cursor;
            this.params.onClickListener = listener;
            this.params.checkedItem = checkedItem;
            this.params.labelColumn = labelColumn;
            this.params.isSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, final OnClickListener listener) {
            this.params.items = items;
            this.params.onClickListener = listener;
            this.params.checkedItem = checkedItem;
            this.params.isSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, final OnClickListener listener) {
            this.params.adapter = adapter;
            this.params.onClickListener = listener;
            this.params.checkedItem = checkedItem;
            this.params.isSingleChoice = true;
            return this;
        }

        public Builder setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
            this.params.onItemSelectedListener = listener;
            return this;
        }

        public Builder setView(View view) {
            this.params.view = view;
            // Clears viewPaddingSpecified, so padding values from an earlier setViewWithPadding
            // stay in params but are marked as not specified.
            this.params.viewPaddingSpecified = false;
            return this;
        }

        public Builder setForceHide(boolean isForceHide) {
            this.params.forceHide = isForceHide;
            return this;
        }

        public Builder setViewWithFlag(View view, boolean clearTop) {
            this.params.view = view;
            this.params.viewPaddingSpecified = false;
            // Only a false argument writes clearTop; true leaves whatever value params already
            // holds.
            if (clearTop) {
            } else {
                this.params.clearTop = false;
            }
            return this;
        }

        public Builder setViewAndFlag(View view, boolean isFillWindow) {
            this.params.view = view;
            this.params.viewPaddingSpecified = false;
            // Differs from setView only in also storing fillWindow.
            this.params.fillWindow = isFillWindow;
            return this;
        }

        public Builder setFillWindow(boolean isFillWindow) {
            this.params.fillWindow = isFillWindow;
            return this;
        }

        public Builder setOnlyFillWidth(boolean isOnlyFillWidth) {
            this.params.onlyFillWidth = isOnlyFillWidth;
            return this;
        }

        public Builder setViewWithPadding(View view, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            this.params.view = view;
            // Marks the padding as explicit; the four values are stored as given, with no range
            // check.
            this.params.viewPaddingSpecified = true;
            this.params.paddingLeft = paddingLeft;
            this.params.paddingTop = paddingTop;
            this.params.paddingRight = paddingRight;
            this.params.paddingBottom = paddingBottom;
            return this;
        }

        /**
         * Each of these four setters stores its boolean unchanged in the params field of the same
         * name.
         */
        public Builder setFlagP(boolean flagP) {
            this.params.flagP = flagP;
            return this;
        }

        public Builder setFlagS(boolean flagS) {
            this.params.flagS = flagS;
            return this;
        }

        public Builder setFlagW(boolean flagW) {
            this.params.flagW = flagW;
            return this;
        }

        public Builder setFlagX(boolean flagX) {
            this.params.flagX = flagX;
            return this;
        }

        /**
         * Creates an {@link DownloadAlertDialog} with the arguments supplied to this builder, but does not
         * {@link DownloadAlertDialog#show()} it.
         */
        public DownloadAlertDialog create() {
            final int theme = this.theme;

            final DownloadAlertDialog dialog;
            if ((this.params.negativeButtonListener != null) || (this.params.positiveButtonListener != null)) {
                dialog = new DownloadAlertDialog(this.params.context, theme);
            } else {
                dialog = new DownloadAlertDialog(this.params.context, theme);
            }
            // Params are copied onto this dialog's controller before it is returned, so every
            // builder setting is in place before any show().
            this.params.apply(dialog.controller);
            // Cancel settings are written on every create, so a null onCancelListener is passed
            // through as null. The key listener, by contrast, is set only when one was supplied.
            dialog.setCancelable(params.cancelable);
            dialog.setOnCancelListener(params.onCancelListener);
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }

            return dialog;
        }

        public DownloadAlertDialog show(Activity activity) {
            // The dialog is always created and returned, even when the activity check below means
            // it is never shown.
            DownloadAlertDialog dialog = create();
            // A null or finishing Activity skips show(), because its window can no longer host a
            // dialog. The activity is only checked; the dialog itself was built from the builder's
            // context.
            if(activity == null || activity.isFinishing()){
                return dialog;
            }
            dialog.show();
            return dialog;
        }

        public DownloadAlertDialog show(Activity activity, boolean cancelable) {
            DownloadAlertDialog dialog = create();
            // Applied before the activity check, so the returned dialog carries this setting even
            // when it is not shown.
            dialog.setCanceledOnTouchOutside(cancelable);
            if(activity == null || activity.isFinishing()){
                return dialog;
            }
            dialog.show();
            return dialog;
        }

        public DownloadAlertDialog showWithType(Context context, boolean cancelable, int type) {
            DownloadAlertDialog dialog = create();
            dialog.setCanceledOnTouchOutside(cancelable);
            // The window type has to be fixed before show() adds the window to the window manager.
            // System-level types need the matching permission, or show() throws, and that
            // exception is caught in the dialog's show().
            dialog.getWindow().setType(type);
            // Only null is checked here; this context is used for nothing else.
            if(context == null){
                return dialog;
            }
            dialog.show();
            return dialog;
        }

    }
}
