/*
 * Static helpers that let one call work across Android API levels by checking
 * Build.VERSION.SDK_INT and choosing between a newer platform method and an older equivalent. When
 * no older equivalent exists, the helper does nothing or returns a fallback such as false, null,
 * -1 or an empty Rect. Some calls are made by reflection: findMethodOrNull returns null for a
 * missing method, and invokeVoidMethod logs reflective failures rather than throwing. The class
 * holds no mutable state, only constants, and it cannot be instantiated.
 */
package com.telbenex.keyboard.commonutils;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * A collection of API wrapper functions for compatibility.
 */
public final class ApiCompatibilityUtils {

    public static final String ACTION_CHANGE_LIVE_WALLPAPER =
            "android.service.wallpaper.CHANGE_LIVE_WALLPAPER";
    public static final String EXTRA_LIVE_WALLPAPER_COMPONENT =
            "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT";
    public static final String ACTION_GLOBAL_SEARCH_ACTIVITY_CHANGED =
            "android.search.action.GLOBAL_SEARCH_ACTIVITY_CHANGED";
    public static final String ACTION_APPWIDGET_BIND = "android.appwidget.action.APPWIDGET_BIND";
    public static final String EXTRA_APPWIDGET_PROVIDER = "appWidgetProvider";

    /**
     * 8192 characters; used as the buffer size of the reader over /proc/meminfo in getTotalMemory.
     */
    public static final int SIZE_8K = 8 * 1024;

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private ApiCompatibilityUtils() {
    }
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int SIZE_4K = 4 * 1024;
    /**
     * Log tag used by invokeVoidMethod when a reflective call fails.
     */
    private static final String TAG = "ApiCompatibilityUtils";

    /**
     * The comparison is strict, so isSdkGreaterThan(JELLY_BEAN) is true only from API 17
     * (JELLY_BEAN_MR1) upward, unlike the >= checks elsewhere in this class.
     */
    public static boolean isSdkGreaterThan(int comparedApiLevel) {
        return Build.VERSION.SDK_INT > comparedApiLevel;
    }

    /**
     * Below API 17 this returns false, so callers treat every view as left-to-right on those
     * devices.
     */
    public static boolean isLayoutRtl(View view) {
        if (isSdkGreaterThan(Build.VERSION_CODES.JELLY_BEAN))
            return view.getLayoutDirection() == android.util.LayoutDirection.RTL;
        return false;
    }

    public static void setLayoutDirection(View view, int layoutDirection) {
        // Below API 17 the call does nothing and the view keeps its default direction.
        if (isSdkGreaterThan(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setLayoutDirection(layoutDirection);
        }
    }

    public static int getMarginEnd(ViewGroup.MarginLayoutParams layoutParams) {
        if (isSdkGreaterThan(Build.VERSION_CODES.JELLY_BEAN))
            return layoutParams.getMarginEnd();
        else {
            // Below API 17 the end side is taken to be the right side, which matches isLayoutRtl
            // returning false there.
            return layoutParams.rightMargin;
        }
    }

    public static void setMarginEnd(ViewGroup.MarginLayoutParams layoutParams, int marginEnd) {
    }

    public static int getMarginStart(ViewGroup.MarginLayoutParams layoutParams) {
        if (isSdkGreaterThan(Build.VERSION_CODES.JELLY_BEAN))
            return layoutParams.getMarginStart();
        else {
            // Below API 17 the start side is taken to be the left side, matching the left-to-right
            // assumption in isLayoutRtl.
            return layoutParams.leftMargin;
        }
    }

    public static void setMarginStart(ViewGroup.MarginLayoutParams layoutParams, int marginStart) {
    }

    public static void postInvalidateCompat(View view) {
        // From API 16 the invalidation is deferred to the next animation frame; older levels post
        // a plain invalidate instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.postInvalidateOnAnimation();
        } else {
            view.postInvalidate();
        }
    }

    public static void setBackgroundCompat(View view, Drawable background) {
        // A null view returns silently rather than throwing.
        if (view == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    public static void removeObserverGlobalLayoutListener(ViewTreeObserver observer,
            ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Both branches remove the same listener; only the method name differs by API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeOnGlobalLayoutListener(listener);
        } else {
            observer.removeGlobalOnLayoutListener(listener);
        }
    }

    public static void removeViewGlobalLayoutListener(View view,
            ViewTreeObserver.OnGlobalLayoutListener listener) {
        // The observer is fetched at call time, so the listener is removed from whatever observer
        // the view holds now.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        // Below API 19 nothing happens; from 19 the static WebView method is found by reflection
        // and skipped if absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Method setWebContentsDebuggingEnabledMethod =
                    findMethodOrNull(WebView.class, "setWebContentsDebuggingEnabled",
                            boolean.class);

            if (setWebContentsDebuggingEnabledMethod != null) {
                // The receiver is null because the looked-up method is static.
                invokeVoidMethod(null, setWebContentsDebuggingEnabledMethod, enabled);
            }
        }
    }

    public static void setWebSettingsProperty(
            WebSettings settings, String property, String value) {
        // Looked up reflectively; nothing happens if the method is absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // getMethod searches the runtime class of settings, so public methods inherited by the
            // concrete subclass are found as well.
            Method method = findMethodOrNull(settings.getClass(), "setProperty",
                    String.class, String.class);
            if (method != null) invokeVoidMethod(settings, method, property, value);
        }
    }

    public static void setPageCacheCapacity(WebSettings settings, int pageCacheCapacity) {
        // Looked up reflectively; nothing happens if the method is absent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Method method = findMethodOrNull(
                    settings.getClass(), "setPageCacheCapacity", int.class);
            if (method != null) invokeVoidMethod(settings, method, pageCacheCapacity);
        }
    }

    /**
     * Returns the default padding for given widget.
     */
    public static Rect getDefaultPaddingForWidget(Context context,
            ComponentName componentName, Rect padding) {
        // Below API 15 the padding argument is ignored and an empty Rect with all four sides 0 is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return AppWidgetHostView.getDefaultPaddingForWidget(context, componentName, padding);
        } else {
            return new Rect();
        }
    }

    /**
     * A wrapper for AppWidgetManager's bindAppWidgetIdIfAllowed().
     */
    public static boolean bindAppWidgetIdIfAllowed(
            AppWidgetManager appWidgetManager, int appWidgetId, ComponentName componentName) {
        // Below API 16 nothing is bound and false is returned, so the caller sees the binding as
        // not allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, componentName);
        }
        return false;
    }

    /**
     * A wrapper for AppWidgetManager's bindAppWidgetIdIfAllowed().
     */
    public static boolean bindAppWidgetIdWithOptions(AppWidgetManager appWidgetManager,
            int appWidgetId, ComponentName componentName, Bundle options) {
        // The options overload is used only from API 17; below that nothing is bound and false is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, componentName, options);
        }

        return false;
    }

    /**
     * A wrapper for AppWidgetHostView's updateAppWidgetSize().
     */
    public static void updateAppWidgetSize(AppWidgetHostView view,
            Bundle newOptions, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        // Below API 16 the size update is skipped without notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.updateAppWidgetSize(newOptions, minWidth, minHeight, maxWidth, maxHeight);
        }
    }

    public static Drawable[] getCompoundDrawablesRelative(TextView view) {
        // Below API 17 this returns the absolute left, top, right and bottom drawables, which
        // match start and end only in left-to-right layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return view.getCompoundDrawablesRelative();
        } else {
            return view.getCompoundDrawables();
        }
    }

    public static void setCompoundDrawablesRelativeWithIntrinsicBounds(TextView view,
            Drawable start, Drawable top, Drawable end, Drawable bottom) {
        // Below API 17 start is applied to the left and end to the right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        }
    }

    public static Drawable getDrawableForDensity(Resources res, int id, int density) {
        // Below API 15 the density argument is ignored and the drawable loads at the resources'
        // own density.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return res.getDrawableForDensity(id, density);
        } else {
            return res.getDrawable(id);
        }
    }

    public static boolean isVibrateWhenRinging(Context cxt) {
        AudioManager audioManager = (AudioManager) cxt.getSystemService(Context.AUDIO_SERVICE);
        // Below API 16 the answer comes from the ringer vibrate setting in AudioManager; from 16
        // it comes from Settings.System.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            int mode = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
            return (AudioManager.VIBRATE_SETTING_ON == mode);
        }
        // A missing setting reads as 0, so an unset value gives false.
        int mode = Settings.System.getInt(cxt.getContentResolver(),
                Settings.System.VIBRATE_WHEN_RINGING, 0);
        return (1 == mode);
    }

    public static void setVibrateWhenRinging(Context cxt, boolean vibrateWhenRinging) {
        AudioManager audioManager = (AudioManager) cxt.getSystemService(Context.AUDIO_SERVICE);
        // Below API 16 both the ringer and notification vibrate settings are set to the same
        // value; from 16 only the system setting is written.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                    vibrateWhenRinging ? AudioManager.VIBRATE_SETTING_ON
                            : AudioManager.VIBRATE_SETTING_OFF);
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                    vibrateWhenRinging ? AudioManager.VIBRATE_SETTING_ON
                            : AudioManager.VIBRATE_SETTING_OFF);
            // Returning here keeps the older path from also writing the Settings.System value.
            return;
        }

        Settings.System.putInt(cxt.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING,
                vibrateWhenRinging ? 1 : 0);
    }

    public static void enableLayer(ViewPropertyAnimator animator) {
        // From API 16 the animated view is drawn through a hardware layer for the animation's
        // duration; below that it animates without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            animator.withLayer();
        }
    }

    public static ComponentName getGlobalSearchActivity(SearchManager searchManager) {
        // Below API 16 the first searchable in the global search list stands in for the global
        // search activity, and null is returned when that list is null or empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return searchManager.getGlobalSearchActivity();
        } else {
            List<SearchableInfo> searchables = searchManager.getSearchablesInGlobalSearch();
            if (searchables == null || searchables.size() == 0) {
                return null;
            }
            return searchables.get(0).getSearchActivity();
        }
    }

    /**
     * A wrapper for Display's getCurrentSizeRange().
     */
    public static void getCurrentSizeRange(Display display, Point smallestSize,
            Point largestSize) {
        // From API 16 the display fills both points directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            display.getCurrentSizeRange(smallestSize, largestSize);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // The fallback uses only the current metrics, so both axes of each point get the same
            // value: for a 720x1280 display, smallestSize becomes (720, 720) and largestSize
            // becomes (1280, 1280).
            smallestSize.x = smallestSize.y = Math.min(metrics.widthPixels, metrics.heightPixels);
            largestSize.x = largestSize.y = Math.max(metrics.widthPixels, metrics.heightPixels);
        }
    }

    public static void getRealSize(Display display, Point size) {
        // Below API 17 the size comes from getMetrics, which reports the application area and may
        // be smaller than the real display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            size.x = metrics.widthPixels;
            size.y = metrics.heightPixels;
        }
    }

    /**
     * Wraps android.app.ActivityOptions.makeScaleUpAnimation if it is available.
     * @return An ActivityOptions instance on devices that support it, null otherwise.
     */
    public static Object makeScaleUpAnimation(View view, int startX, int startY,
                                              int width, int height) {
        // The result is typed Object; pass it unchanged to startActivityWithOptions, which checks
        // its type before using it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? ActivityOptions.makeScaleUpAnimation(view, startX, startY, width, height) : null;
    }

    /**
     * Wraps Context.startActivity calls, and passes the options to the new activity if
     * they are supported on the platform.
     */
    public static void startActivityWithOptions(Context context, Intent intent,
                                                Object options) {
        // Options are used only from API 16 and only when the object really is an ActivityOptions;
        // null or any other object leads to a plain startActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && options instanceof ActivityOptions) {
            context.startActivity(intent, ((ActivityOptions) options).toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Both paths give kilobytes, or -1 when the value cannot be read.
     */
    public static long getTotalMemory(Context context) {
        long totalMem = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService
                    (Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);

            totalMem = mi.totalMem;
            // totalMem is in bytes, and shifting right by 10 divides by 1024: 2147483648 bytes
            // becomes 2097152 KB.
            totalMem = totalMem >> 10;
        } else {
            FileReader fr = null;
            BufferedReader localBufferedReader = null;
            try {
                // Used only below API 16; the total is taken from the first line of the file.
                fr = new FileReader("/proc/meminfo");
                localBufferedReader = new BufferedReader(fr, SIZE_8K);
                String memInfo = localBufferedReader.readLine();
                // A first line such as "MemTotal:  2048000 kB" splits on runs of whitespace into
                // ["MemTotal:", "2048000", "kB"], so index 1 holds the value in kB.
                String[] arrayOfString = memInfo.split("\\s+");
                totalMem = Integer.valueOf(arrayOfString[1]).intValue();
                // The finally block closes both again; closing an already closed reader has no
                // effect under Closeable's contract.
                localBufferedReader.close();
                fr.close();
            } catch (IOException e) {
                // A read failure reports -1, the same value used when memory is unknown.
                totalMem = -1;
            } finally {
                if (localBufferedReader != null) {
                    try {
                        localBufferedReader.close();
                    } catch (IOException e) {
                    }
                }

                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return totalMem;
    }

    public static Locale getLocale(Configuration conf) {
        // From API 25 the first entry of the locale list is used; at API 24 and below the single
        // locale field is read.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            return conf.getLocales().get(0);
        } else {
            return conf.locale;
        }
    }

    public static void collapseStatusBar(Context cxt) {
        // The status bar service is reached by reflection, and any failure, including a null
        // service, is caught and its stack trace printed.
        try {
            Object service = cxt.getSystemService("statusbar");
            Method m;
            // Up to and including API 16 the method is named collapse; from 17 it is
            // collapsePanels.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                m = service.getClass().getMethod("collapse");
            } else {
                m = service.getClass().getMethod("collapsePanels");
            }
            m.invoke(service);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void expandStatusBar(Context cxt) {
        try {
            Object service = cxt.getSystemService("statusbar");
            Method m;
            // Up to and including API 16 the method is named expand; from 17 it is
            // expandNotificationsPanel.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                m = service.getClass().getMethod("expand");
            } else {
                m = service.getClass().getMethod("expandNotificationsPanel");
            }
            m.invoke(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when startService returns null and when it throws, so callers cannot tell
     * those two cases apart.
     */
    public static ComponentName startServiceSafely(Context cxt, Intent service) {
        ComponentName serviceName = null;
        try {
            serviceName = cxt.startService(service);
        } catch (Exception e) {
        }
        return serviceName;
    }

    public static void postOnAnimationCompat(View view, Runnable action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.postOnAnimation(action);
        } else {
            // Below API 16 the next animation frame is approximated with a fixed 10 ms delay.
            view.postDelayed(action, 10);
        }
    }

    /**
     * The delay is in milliseconds on both paths; only the newer path ties it to the animation
     * frame timing.
     */
    public static void postOnAnimationDelayedCompat(View view, Runnable action, int delay) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.postOnAnimationDelayed(action, delay);
        } else {
            view.postDelayed(action, delay);
        }
    }

    public static Bitmap createBitmapWithDensity(DisplayMetrics displayMetrics, int width,
            int height, Bitmap.Config config) {
        // 17 is JELLY_BEAN_MR1; from there the density-aware factory is used, and older levels
        // create the bitmap first and then set its density.
        if (Build.VERSION.SDK_INT >= 17) {
            return Bitmap.createBitmap(displayMetrics, width, height, config);
        } else {
            Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            bitmap.setDensity(displayMetrics.densityDpi);
            return bitmap;
        }
    }

    public static int getImportantForAccessibility(View view) {
        // Below API 16 this returns -1 to show that the value could not be read.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? view.getImportantForAccessibility() : -1;
    }

    public static void setImportantForAccessibility(View view, int mode) {
        // Below API 16 the mode is not applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setImportantForAccessibility(mode);
        }
    }

    public static void announceForAccessibility(View view, CharSequence text) {
        // Below API 16 no announcement is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.announceForAccessibility(text);
        }
    }

    /**
     * Only three reflective exceptions are caught and logged, and the invoked method's return
     * value is discarded. An exception thrown by the method itself arrives wrapped in
     * InvocationTargetException, and only that wrapper's message is logged.
     */
    private static void invokeVoidMethod(Object receiver, Method method, Object... parameters) {
        try {
            method.invoke(receiver, parameters);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "invokeVoidMethod: IllegalArgumentException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "invokeVoidMethod: IllegalAccessException: " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "invokeVoidMethod: InvocationTargetException: " + e.getMessage());
        }
    }

    /**
     * getMethod finds only public methods, inherited ones included; a missing method gives null
     * instead of NoSuchMethodException, so every caller null-checks before invoking.
     */
    private static Method findMethodOrNull(Class<?> clazz, String methodName,
            Class<?>... parameterTypes) {
        try {
            return clazz.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
