/*
 * Saves a SharedPreferences editor's changes with apply, which writes them asynchronously.
 */
package com.cmcm.cn.loginsdk.prefs.compat;

import android.content.SharedPreferences;

public class EditorCompat {
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
