/*
 * A title-less Dialog on the activity showing the given layout, its window placed by the gravity.
 */
package com.dordetra.sdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * A dialog showing a layout, placed by gravity (the reader's prompts).
 */
public class CommonDialog2 extends Dialog {

    public CommonDialog2(Activity activity, int layout, int gravity) {
        super(activity);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        if (getWindow() != null) {
            getWindow().setGravity(gravity);
        }
    }
}
