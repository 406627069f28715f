/*
 * Holds the reader settings in one shared instance. Theme, night mode, text size and speed are
 * read from and written to a private preferences file on every call, so every reader sees the
 * latest values. The auto reading flag and the page measures are plain fields that last as long as
 * the instance does.
 */
package com.dordetra.sdk.modules.read.k

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import com.dordetra.sdk.modules.read.ReadContextHolder

/**
 * The reader's settings: theme (reading mode 51-56, 511-517), night mode (61), text size and auto-read
 * speed are kept in the SDK's preferences so they stay across readers; auto reading and the page
 * measures (visible width, start padding, text paint) hold for the open reader only.
 */
class AutoReadSetting private constructor() {

    enum class RefreshType {
        CHAPTER_REFRESH, FONT_REFRESH, AUTO_PAUSE, AUTO_RESUME, AD_CANSHOW
    }

    /**
     * Fetched again on every access, through the context that ReadContextHolder holds.
     */
    private val preferences
        get() = ReadContextHolder.context.getSharedPreferences("reader_setting", Context.MODE_PRIVATE)

    private var autoReading = false

    private var primaryBackdrop: Bitmap? = null

    var visibleWidth = 0F

    var paddingStart = 0F

    var textPaint: Paint? = null

    /**
     * The theme chosen (51-56, 511-517), or 61 while night mode is on.
     */
    fun getReadingMode(): Int = if (isNightMode()) 61 else preferences.getInt(KEY_READING_MODE, 51)

    fun setReadingMode(mode: Int) {
        preferences.edit().putInt(KEY_READING_MODE, mode).apply()
    }

    /**
     * Night mode is stored apart from the theme, so turning it off brings back the stored theme
     * unchanged.
     */
    fun isNightMode(): Boolean = preferences.getBoolean(KEY_NIGHT_MODE, false)

    fun setNightMode(night: Boolean) {
        preferences.edit().putBoolean(KEY_NIGHT_MODE, night).apply()
    }

    /**
     * Defaults to 18 until a size is stored; the reader keeps changes within 12 to 30.
     */
    fun getTextSize(): Int = preferences.getInt(KEY_TEXT_SIZE, 18)

    fun setTextSize(size: Int) {
        preferences.edit().putInt(KEY_TEXT_SIZE, size).apply()
    }

    /**
     * Defaults to 15; the reader waits (30 - speed) × 500 ms between turns.
     */
    fun getSpeed(): Int = preferences.getInt(KEY_SPEED, 15)

    fun setSpeed(speed: Int) {
        preferences.edit().putInt(KEY_SPEED, speed).apply()
    }

    fun isAutoReading(): Boolean = autoReading

    /**
     * Not persisted, so a new process starts with auto reading off.
     */
    fun setAutoReading(autoReading: Boolean) {
        this.autoReading = autoReading
    }

    /**
     * Mode 51 draws a paper backdrop image; one plain image serves as primary and secondary.
     */
    fun isBackdropPrimary(): Boolean = true

    /**
     * Made on first use as a single-pixel bitmap filled with one colour and kept for the life of
     * the instance; the secondary backdrop returns this same bitmap.
     */
    fun getPrimaryBackdrop(): Bitmap {
        if (primaryBackdrop == null) {
            primaryBackdrop = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(0xF5, 0xEE, 0xDC)) }
        }
        return primaryBackdrop!!
    }

    fun getSecondaryBackdrop(): Bitmap = getPrimaryBackdrop()

    companion object {
        private const val KEY_READING_MODE = "reading_mode"
        private const val KEY_NIGHT_MODE = "night_mode"
        private const val KEY_TEXT_SIZE = "text_size"
        private const val KEY_SPEED = "auto_read_speed"

        // instance and getInstance give the same object, the field for Java and the getter as a
        // static method.
        @JvmField
        val instance = AutoReadSetting()

        @JvmStatic
        fun getInstance(): AutoReadSetting = instance
    }
}
