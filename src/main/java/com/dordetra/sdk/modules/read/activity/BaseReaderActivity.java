/*
 * Gives reader screens two sets of system UI flags; both lay content out under the system bars,
 * and only the reading set also hides the status bar.
 */
package com.dordetra.sdk.modules.read.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The reader's screen base: the system UI flags it reads in (full screen) and while a dialog is
 * over it.
 */
public abstract class BaseReaderActivity extends AppCompatActivity {

    public static final int SYSTEM_UI_READING = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;

    public static final int SYSTEM_UI_DIALOG_SHOWING = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
}
