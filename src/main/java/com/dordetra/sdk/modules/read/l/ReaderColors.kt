/*
 * Maps the reading mode stored in AutoReadSetting to text colors and backgrounds for the reader.
 * Each method reads settings.getReadingMode() when it is called and caches nothing, so a changed
 * mode takes effect on the next call. getTextColorRes returns a resource id, while
 * getBackdropColor, getOperationTextColor and getTextColor resolve the id to a color int through
 * Resources. setBackdrop writes straight to a View, drawing a bitmap for mode 51 and a solid color
 * for every other mode.
 */
package com.dordetra.sdk.modules.read.l

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.dordetra.sdk.R
import com.dordetra.sdk.modules.read.k.AutoReadSetting

// 阅读主题取值：51-56 常规主题，61 夜间，511-517 扩展背景
internal object ReaderColors {

    /**
     * Obtained once when the object is initialized and shared by all the methods below.
     */
    val settings: AutoReadSetting = AutoReadSetting.getInstance()

    /**
     * Returns a resource id rather than a resolved color; any mode outside 51-56 and 61, including
     * 511-517, falls back to reading_text_color_first, so mode 514 yields that id.
     */
    fun getTextColorRes(): Int {
        var color = R.color.reading_text_color_first
        // Each branch calls getReadingMode() again until one matches, so the setting is read up to
        // seven times per call.
        when {
            settings.getReadingMode() == 51 -> color = R.color.reading_text_color_first
            settings.getReadingMode() == 52 -> color = R.color.reading_text_color_second
            settings.getReadingMode() == 53 -> color = R.color.reading_text_color_third
            settings.getReadingMode() == 54 -> color = R.color.reading_text_color_fourth
            settings.getReadingMode() == 55 -> color = R.color.reading_text_color_fifth
            settings.getReadingMode() == 56 -> color = R.color.reading_text_color_sixth
            settings.getReadingMode() == 61 -> color = R.color.reading_text_color_nightly
        }
        return color
    }

    fun setBackdrop(resources: Resources, view: View?) {
        // Mode 51 is the only value that takes the bitmap branch; every other value, known or not,
        // gets a solid color.
        if (settings.getReadingMode() != 51) {
            var backdrop = R.color.reading_backdrop_first
            // Any mode other than 52-56, 61 or 511-517 falls back to
            // reading_backdrop_first here, as in getBackdropColor.
            when {
                settings.getReadingMode() == 52 -> backdrop = R.color.reading_backdrop_second
                settings.getReadingMode() == 53 -> backdrop = R.color.reading_backdrop_third
                settings.getReadingMode() == 54 -> backdrop = R.color.reading_backdrop_fourth
                settings.getReadingMode() == 55 -> backdrop = R.color.reading_backdrop_fifth
                settings.getReadingMode() == 56 -> backdrop = R.color.reading_backdrop_sixth
                settings.getReadingMode() == 61 -> backdrop = R.color.reading_backdrop_nightly
                settings.getReadingMode() == 511 -> backdrop = R.color.reader_backdrop_blue
                settings.getReadingMode() == 512 -> backdrop = R.color.reader_backdrop_pink
                settings.getReadingMode() == 513 -> backdrop = R.color.reader_backdrop_green
                settings.getReadingMode() == 514 -> backdrop = R.color.reader_backdrop_dark
                settings.getReadingMode() == 515 -> backdrop = R.color.reader_backdrop_dim
                settings.getReadingMode() == 516 -> backdrop = R.color.reader_backdrop_diablo
                settings.getReadingMode() == 517 -> backdrop = R.color.reader_backdrop_light_blue
            }
            // With a null view the color id is still resolved through resources, but nothing is
            // drawn.
            view?.setBackgroundColor(resources.getColor(backdrop))
        } else {
            // isBackdropPrimary picks the primary or secondary backdrop from the settings, which
            // is wrapped in a BitmapDrawable; the cast to Drawable only widens the type.
            view?.setBackgroundDrawable(BitmapDrawable(if (AutoReadSetting.getInstance().isBackdropPrimary())
                AutoReadSetting.getInstance().getPrimaryBackdrop()
            else AutoReadSetting.getInstance().getSecondaryBackdrop()) as Drawable)
        }
    }

    /**
     * Uses the same table as the color branch of setBackdrop, but mode 51 has no case and resolves
     * to reading_backdrop_first, so callers get a color int for every mode instead of a bitmap.
     */
    fun getBackdropColor(resources: Resources): Int {
        var backdrop = R.color.reading_backdrop_first
        when (settings.getReadingMode()) {
            52 -> backdrop = R.color.reading_backdrop_second
            53 -> backdrop = R.color.reading_backdrop_third
            54 -> backdrop = R.color.reading_backdrop_fourth
            55 -> backdrop = R.color.reading_backdrop_fifth
            56 -> backdrop = R.color.reading_backdrop_sixth

            511 -> backdrop = R.color.reader_backdrop_blue
            512 -> backdrop = R.color.reader_backdrop_pink
            513 -> backdrop = R.color.reader_backdrop_green
            514 -> backdrop = R.color.reader_backdrop_dark
            515 -> backdrop = R.color.reader_backdrop_dim
            516 -> backdrop = R.color.reader_backdrop_diablo
            517 -> backdrop = R.color.reader_backdrop_light_blue
            61 -> backdrop = R.color.reading_backdrop_nightly
        }
        return resources.getColor(backdrop)
    }

    /**
     * Unlike getTextColor, this also covers 511-517 with the matching alpha text colors, so mode
     * 513 yields reading_text_color_green_alpha; any unlisted mode yields
     * reading_operation_text_color_first.
     */
    fun getOperationTextColor(resources: Resources): Int {
        var color = R.color.reading_operation_text_color_first
        when (settings.getReadingMode()) {
            51 -> color = R.color.reading_operation_text_color_first
            52 -> color = R.color.reading_operation_text_color_second
            53 -> color = R.color.reading_operation_text_color_third
            54 -> color = R.color.reading_operation_text_color_fourth
            55 -> color = R.color.reading_operation_text_color_fifth
            56 -> color = R.color.reading_operation_text_color_sixth

            61 -> color = R.color.reading_operation_text_color_night

            511 -> color = R.color.reading_text_color_blue_alpha
            512 -> color = R.color.reading_text_color_pink_alpha
            513 -> color = R.color.reading_text_color_green_alpha
            514 -> color = R.color.reading_text_color_dark_alpha
            515 -> color = R.color.reading_text_color_dim_alpha
            516 -> color = R.color.reading_text_color_diablo_alpha
            517 -> color = R.color.reading_text_color_light_blue_alpha
        }
        return resources.getColor(color)
    }

    /**
     * Same table as getTextColorRes but resolved to a color int; the extended modes 511-517 fall
     * through to reading_text_color_first here.
     */
    fun getTextColor(resources: Resources): Int {
        var color = R.color.reading_text_color_first
        when (settings.getReadingMode()) {
            51 -> color = R.color.reading_text_color_first
            52 -> color = R.color.reading_text_color_second
            53 -> color = R.color.reading_text_color_third
            54 -> color = R.color.reading_text_color_fourth
            55 -> color = R.color.reading_text_color_fifth
            56 -> color = R.color.reading_text_color_sixth

            61 -> color = R.color.reading_text_color_nightly
        }
        return resources.getColor(color)
    }

}
