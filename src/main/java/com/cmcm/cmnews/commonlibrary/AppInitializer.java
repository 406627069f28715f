/*
 * Thin static wrapper over ProcessHelper: initHelper passes it a context and isHelperReady returns
 * ProcessHelper.isInitialized().
 */
package com.cmcm.cmnews.commonlibrary;

import android.content.Context;

import com.cmcm.cmnews.commonlibrary.internal.util.ProcessHelper;

public class AppInitializer {
    public static void initHelper(Context context) {
        ProcessHelper.init(context);
    }

    public static boolean isHelperReady() {
        return ProcessHelper.isInitialized();
    }
}
