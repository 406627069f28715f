/*
 * Static helpers that set a TextView's typeface from a font asset and read string attribute values
 * from raw XML attributes, styled attributes or the current theme. The apply methods chain:
 * applyTypefaceWithFallback tries an explicit path, then the FontConfig path through
 * applyFontConfig. Both routes end in applyTypefaceFromAsset, which loads through TypefaceCache
 * and hands the result to applyTypeface.
 */
package com.cmcm.news_cn.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public final class CalligraphyUtils {

    /**
     * Returns false for a null view or a null typeface, which includes a font that TypefaceCache
     * failed to load.
     */
    public static final boolean applyTypeface(TextView textView, Typeface typeface) {
        if (textView == null || typeface == null) {
            return false;
        }

        Typeface currentTypeface = textView.getTypeface();
        // Keeps the view's current style, such as bold or italic, on the new typeface; a view with
        // no typeface gets NORMAL.
        int style = currentTypeface != null ? currentTypeface.getStyle() : Typeface.NORMAL;
        textView.setTypeface(typeface, style);
        // ORs subpixel text rendering into the existing paint flags rather than replacing them.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return true;
    }

    /**
     * True only when the asset loaded and was applied; a null context or view returns false before
     * anything is loaded.
     */
    public static final boolean applyTypefaceFromAsset(Context context, TextView textView, String assetPath) {
        if (textView == null || context == null) {
            return false;
        }

        return applyTypeface(textView, TypefaceCache.loadTypeface(context.getAssets(), assetPath));
    }

    /**
     * Does nothing when the config holds no path, for example a config created with an empty
     * string.
     */
    public static final void applyFontConfig(Context context, TextView view,
                                             FontConfig fontConfig) {
        if (context == null || view == null || fontConfig == null) {
            return;
        }
        if (!fontConfig.isFontPathSet()) {
            return;
        }
        applyTypefaceFromAsset(context, view, fontConfig.getFontPath());
    }

    /**
     * A non-empty fontPath wins; if it fails to load, the config's path is applied instead.
     * Example: fontPath "" or null skips straight to the config path.
     */
    public static void applyTypefaceWithFallback(Context context, TextView view,
            FontConfig fontConfig, String fontPath) {
        if (context == null || view == null || fontConfig == null) {
            return;
        }
        if (!TextUtils.isEmpty(fontPath)) {
            if (applyTypefaceFromAsset(context, view, fontPath)) {
                return;
            }
        }
        applyFontConfig(context, view, fontConfig);
    }

    /**
     * Looks the attribute up by its resource entry name with no namespace. A resource reference
     * (id above 0) is resolved to its string; otherwise the literal value is returned, which is
     * null when the attribute is absent.
     */
    static final String resolveAttributeString(Context context, AttributeSet attrs, int attrId) {
        final String attrName = context.getResources().getResourceEntryName(attrId);
        int valueId = attrs.getAttributeResourceValue(null, attrName, -1);
        if (valueId > 0) {
            return context.getString(valueId);
        } else {
            return attrs.getAttributeValue(null, attrName);
        }
    }

    /**
     * The TypedArray is recycled in finally, so it is released even if getString throws.
     */
    static final String getStyledAttributeString(Context context, AttributeSet attributeSet, int attributeId) {
        final TypedArray ta = context.obtainStyledAttributes(attributeSet, new int[] {
                attributeId
        });
        try {
            return ta.getString(0);
        } finally {
            ta.recycle();
        }
    }

    /**
     * First resolves styleId in the current theme to a style resource, then reads attributeId from
     * that style; the array is recycled in finally.
     */
    static final String getThemeAttributeString(Context context, int styleId, int attributeId) {
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(styleId, typedValue, true);
        final TypedArray ta = theme.obtainStyledAttributes(typedValue.resourceId, new int[] {
                attributeId
        });
        try {
            return ta.getString(0);
        } finally {
            ta.recycle();
        }
    }

    private CalligraphyUtils() {
    }

}
