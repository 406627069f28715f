/*
 * Process-wide holder of one font asset path, created by init or, on the first getInstance, with
 * DEFAULT_FONT_PATH. hasFontPath is fixed at construction and is false for a null or empty path,
 * which makes CalligraphyUtils.applyFontConfig skip the view.
 */
package com.cmcm.news_cn.common.util;

import android.text.TextUtils;

public final class FontConfig {

    private final String fontPath;
    private final boolean hasFontPath;

    private static FontConfig instance;

    private static final String DEFAULT_FONT_PATH = "fonts/Roboto-Regular.ttf";

    /**
     * Creates a new instance only when none exists or when the given path equals the current one;
     * any other call leaves the existing instance in place.
     */
    public static void init(String fontconfig) {
        if (instance == null
                || (fontconfig != null && fontconfig.equals(instance.getFontPath()))) {
            instance = new FontConfig(fontconfig);
        }
    }

    static FontConfig getInstance() {
        if (instance == null) {
            init(DEFAULT_FONT_PATH);
        }
        return instance;
    }

    private FontConfig(String fontconfig) {
        this.fontPath = fontconfig;
        this.hasFontPath = !TextUtils.isEmpty(this.fontPath);
    }

    String getFontPath() {
        return fontPath;
    }

    boolean isFontPathSet() {
        return hasFontPath;
    }
}
