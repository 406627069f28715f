/*
 * Static display and text-view helpers: they compare available and real screen sizes, read status
 * and navigation bar heights from system resources or hidden APIs, test the aspect ratio and
 * fullscreen state, style TextViews with compound drawables, borders and a highlighted substring,
 * and walk context wrappers back to an Activity. isDisplaySizeChanged and getMaxScreenSize lazily
 * fill the shared static windowManager and overwrite the same cachedSize Point on each call.
 * isTallScreen computes once and keeps its answer in two volatile flags. getNavigationBarHeight,
 * and so getUsableScreenHeight, return a height only when hasNavigationBar reports a bar and
 * gesture navigation is off.
 */
package com.telbenex.keyboard.commonutils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telbenex.keyboard.ChannelProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class DisplayUtils2 {

	/**
     * The android secure settings key whose value is non-zero when navigation gestures are on.
     */
    private static final String navigationGestureKey = "navigation_gesture_on";
    /**
     * Serves both as the fallback when the secure setting is absent and as the value meaning
     * gestures are off.
     */
    private static final int defaultValue = 0;

    /**
     * Set by isTallScreen on its first call so that later calls skip the measurement.
     */
    private static volatile boolean navigationChecked = false;
    /**
     * Holds the cached isTallScreen result, which is true when the long/short side ratio is at
     * least 1.97.
     */
    private static volatile boolean navigationPresent = false;

    /**
     * Cached window manager, shared by {@link #isDisplaySizeChanged(Context)} and
     * {@link #getMaxScreenSize(Context)}.
     */
    private static WindowManager windowManager = null;
    /**
     * Scratch Point that isDisplaySizeChanged and getMaxScreenSize overwrite on every call instead
     * of allocating a new one.
     */
    private static Point cachedSize = new Point();

    /**
     * 判断可用显示高度与屏幕真实高度是否不同。
     */
    public static boolean isDisplaySizeChanged(final Context context) {
	boolean sizeChanged = false;
	try {
	    // getRealSize exists only from API 17, so older devices always report no change.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		if (windowManager == null) {
		    windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		}
		Display display = windowManager.getDefaultDisplay();
		// getSize gives the app-usable area, excluding system decorations; its height must be
		// saved before getRealSize overwrites the same Point. Example: usable 1080x2016 against
		// real 1080x2160 gives 2016 != 2160, so true.
		display.getSize(cachedSize);
		final int height = cachedSize.y;
		display.getRealSize(cachedSize);
		sizeChanged = height != cachedSize.y;
	    }
	} catch (final Exception e) {
	    // Any failure while measuring is reported as unchanged.
	    sizeChanged = false;
	}
	return sizeChanged;
    }

    /**
     * 返回屏幕的最大边长。
     */
    public static int getMaxScreenSize(Context c) {
	try {
	    if (windowManager == null) {
		windowManager = (WindowManager) c.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	    }
	    // Uses the usable size, not the real size, and the max picks the long side in either
	    // orientation: 1080x1920 and 1920x1080 both return 1920.
	    windowManager.getDefaultDisplay().getSize(cachedSize);
	    return Math.max(cachedSize.x, cachedSize.y);
	} catch (Exception e) {
	    // Fallback when the window manager cannot be read: the resource display metrics of the
	    // given context.
	    DisplayMetrics dm = c.getResources().getDisplayMetrics();
	    return Math.max(dm.widthPixels, dm.heightPixels);
	}
    }

    /**
     * 创建带边框的圆角矩形
     */
    public static GradientDrawable createGradientDrawable(Context c,
	    int innerColor, int borderColor, int boderWidth, int cornor) {
	GradientDrawable shap = new GradientDrawable();
	shap.setGradientType(GradientDrawable.RECTANGLE);
	// Solid fill color; stroke width and corner radius are applied in the units the caller passes,
	// with no dp conversion here.
	shap.setColor(innerColor);
	shap.setStroke(boderWidth, borderColor);
	shap.setCornerRadius(cornor);
	return shap;
    }

    /**
     * 设置textview文本起始方向的drawable及其间距。
     */
    public static final void setCompoundDrawableWithPadding(TextView textView,
	    Drawable drawable, int compoundPadding) {
	// The else branch repeats the same steps with a null drawable, which clears the start drawable
	// while still setting the padding.
	if (textView != null && drawable != null) {
	    textView.setCompoundDrawablePadding(compoundPadding);
	    // In RTL the relative call places the drawable at the start, which is the right side;
	    // otherwise it goes in the left slot.
	    if (ViewCompat.getLayoutDirection(textView) == ViewCompat.LAYOUT_DIRECTION_RTL) {
		TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
			textView, drawable, null, null, null);
	    } else {
		textView.setCompoundDrawablesWithIntrinsicBounds(drawable,
			null, null, null);
	    }
	} else if (textView != null) {
	    textView.setCompoundDrawablePadding(compoundPadding);
	    if (ViewCompat.getLayoutDirection(textView) == ViewCompat.LAYOUT_DIRECTION_RTL) {
		TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
			textView, drawable, null, null, null);
	    } else {
		textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
			null, null);
	    }
	}
    }

    /**
     * 设置文本左侧的compoundDrawable，不考虑布局方向；drawable_id 无效时清除drawable。
     */
    public static final void setCompoundDrawableResource(TextView textView,
	    int drawable_id, int paddingdp) {
	// A zero or negative id clears all four compound drawables and leaves the existing padding
	// untouched.
	if (textView != null && drawable_id > 0) {
	    textView.setCompoundDrawablePadding(DisplayUtils.dpToPx(paddingdp));
	    Drawable left = ChannelProvider.getContext().getResources()
		    .getDrawable(drawable_id);
	    textView.setCompoundDrawablesWithIntrinsicBounds(left, null, null,
		    null);
	} else if (textView != null) {
	    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
		    null);
	}
    }

    /*
     * 通过内部系统获取状态栏高度
     */
    public final static int getStatusBarHeightFromInternal() {
	int height = 0;
	try {
	    // Reads the resource id from the static field of the internal dimension class, then
	    // resolves it through the ChannelProvider context; any reflection or lookup failure
	    // returns 0.
	    Class<?> c = Class.forName("com.android.internal.R$dimen");
	    Object obj = c.newInstance();
	    Field field = c.getField("status_bar_height");
	    int j = Integer.parseInt(field.get(obj).toString());
	    height = ChannelProvider.getContext().getResources()
		    .getDimensionPixelSize(j);
	} catch (Exception e1) {
	    e1.printStackTrace();
	    height = 0;
	}
	return height;

    }

    public static final void setHighlightText(TextView tv, CharSequence text,
	    CharSequence highlight, @ColorInt int color) {
	// The null checks run only while SystemEnv.sDisabled is true.
	if (SystemEnv.sDisabled) {
	    ArgChecks.checkNotNull(tv);
	    ArgChecks.checkNotNull(text);
	    ArgChecks.checkNotNull(highlight);
	}
	SpannableString sp = new SpannableString(text);
	// Only the first occurrence of highlight is colored; text without it is set uncolored.
	int startpos = text.toString().indexOf(highlight.toString());
	if (startpos >= 0) {
	    // Example: text "hello world" with highlight "wor" gives start 6 and a span over 6 to 9;
	    // INCLUSIVE_EXCLUSIVE lets text inserted at the start take the color but not text appended
	    // at the end.
	    sp.setSpan(new ForegroundColorSpan(color), startpos, startpos
		    + highlight.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}
	tv.setText(sp);

    }

    public static int getRealScreenHeight(Context cxt) {
	// A null context or a missing window manager both yield 0.
	if (cxt == null) {
	    return 0;
	}

	WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
	if (wm == null) {
	    return 0;
	}

	Display display = wm.getDefaultDisplay();

	int screenHeight = 0;
	// From API 17 the real metrics include the system bars; before that the hidden getRawHeight is
	// called by reflection, and the height stays 0 if that fails.
	if (Build.VERSION.SDK_INT >= 17) {
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getRealMetrics(metrics);
	    screenHeight = metrics.heightPixels;
	} else {
	    try {
		Method mGetRawH = Display.class.getMethod("getRawHeight");
		screenHeight = (Integer) mGetRawH.invoke(display);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	return screenHeight;
    }
    
    public static int getRealScreenWidth(Context cxt) {
	if (cxt == null) {
	    return 0;
	}

	WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
	if (wm == null) {
	    return 0;
	}

	Display display = wm.getDefaultDisplay();

	int screenWidth = 0;
	// Same split as getRealScreenHeight: real metrics from API 17, the hidden getRawWidth before
	// that, and 0 on failure.
	if (Build.VERSION.SDK_INT >= 17) {
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getRealMetrics(metrics);
	    screenWidth = metrics.widthPixels;
	} else {
	    try {
		Method mGetRawW = Display.class.getMethod("getRawWidth");
		screenWidth = (Integer) mGetRawW.invoke(display);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	return screenWidth;
    }
    
    public static int getStatusBarHeight(Context context) {
		// There is no id check or try block here, so a missing resource makes
		// getDimensionPixelSize throw instead of returning 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return context.getResources().getDimensionPixelSize(resourceId);
    }
    
    /**
     * 获取系统资源中的导航栏高度，出错或找不到资源时返回0。
     */
    public static int getNavigationBarHeightSafe(Context context) {
	try {
	    Resources r = context.getResources();
	    boolean isPortrait = isPortrait(context);
	    // Landscape uses its own system dimension name, because the bar height can differ by
	    // orientation.
	    String navigationBarResName = isPortrait?"navigation_bar_height":"navigation_bar_height_landscape";
	    int id = r.getIdentifier(navigationBarResName, "dimen", "android");
	    // getIdentifier returns 0 when the name is not found, which falls through to return 0.
	    if (id > 0) {
		return r.getDimensionPixelSize(id);
	    }
	} catch (Exception e) {
	    return 0;
	}
	
	return 0;
    }
    
    /**
     * Unwraps ContextWrapper base contexts recursively until an Activity is found; a chain that
     * ends at a null base or at a non-wrapper context yields null.
     */
    public static Activity getActivity(Context context) {
	if (context == null) {
	    return null;
	} else if (context instanceof Activity) {
	    return (Activity) context;
	} else if (context instanceof ContextWrapper) {
	    ContextWrapper wrapper = (ContextWrapper) context;
	    Context base = wrapper.getBaseContext();
	    if (base == null) {
		return null;
	    }
	    if (getActivity(base) == null) {
		return null;
	    }else{
		return getActivity(wrapper.getBaseContext());
	    }
	}
	return null;
    }
    
    /**
     * 检测一个Window是否是全屏的模式
     * @param context 上下文环境
     * @param window  需要检测的window
     * @return true:   该window并非全屏模式
     *         false:  该window是全屏模式
     */
    public static boolean isWindowNotFullscreen(Context context , Window window) {
	// Below API 17 the real size cannot be read, so the window is reported as fullscreen.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    if (null == windowManager) {
		return false;
	    }
	    Display display = windowManager.getDefaultDisplay();
	    Point screenSize = new Point();
	    display.getRealSize(screenSize);
	    View decoView = window.getDecorView();
	    if (null == decoView) {
		return false;
	    }
	    // Landscape compares the content view width with the real width, and portrait compares the
	    // visible frame bottom with the real height. Example: portrait real height 1920 with the
	    // frame bottom at 1776 means the two differ, so the window is not fullscreen and this
	    // returns true.
	    if (Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation) {
		View view =  decoView.findViewById(android.R.id.content);
		if (screenSize.x == view.getWidth()) {
		    return false;
		}
	    } else {
		Rect frame = new Rect();
		decoView.getWindowVisibleDisplayFrame(frame);
		if (frame.bottom == screenSize.y) {
		    return false;
		}
	    }
	    return true;
	}
	return false;
    }
    
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        try {
            // Asks the hidden window manager service through reflection; any missing class or
            // method, or a failed invoke, is treated as no navigation bar.
            Class windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            Method mSystemProp = windowManagerGlobalClass.getDeclaredMethod("getWindowManagerService");
            mSystemProp.setAccessible(true);
            Object obj = mSystemProp.invoke(null);
            
            Method mGet = obj.getClass().getDeclaredMethod("hasNavigationBar");
            mGet.setAccessible(true);
            hasNavigationBar = (Boolean) mGet.invoke(obj);
        } catch (Exception e) {
            e.printStackTrace();
            hasNavigationBar = false;
        }
        // A bar reported by the service still counts as absent while gesture navigation is on.
        return hasNavigationBar && !isNavigationGestureOn(context);
    }
    
    public static boolean isNavigationGestureOn(Context context) {
        // Any non-zero stored value counts as on; an absent key reads as 0 and so as off.
        int value = Settings.Secure.getInt(context.getContentResolver(), navigationGestureKey, defaultValue);
        return value != defaultValue;
    }
    
    private static boolean hasNavigationBarLegacy(Context context) {
        // From API 17 a bar is inferred when the real size exceeds the usable size on either axis.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (null == windowManager) {
                return false;
            }
            Display display = windowManager.getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;
            return realWidth - displayWidth > 0
                    || realHeight - displayHeight > 0;
        }
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Below API 17 the framework config_showNavigationBar flag is the default, and the
        // qemu.hw.mainkeys property overrides it: "1" forces no bar and "0" forces a bar.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method mSystemProp = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) mSystemProp.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            // 读取系统属性失败时沿用资源中的配置
        }
        return hasNavigationBar;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources r = context.getResources();
        boolean isPortrait = isPortrait(context);
        String navigationBarResName = isPortrait ? "navigation_bar_height"
                : "navigation_bar_height_landscape";
        int id = r.getIdentifier(navigationBarResName, "dimen", "android");
        // The height is returned only when the resource exists and hasNavigationBar is true, so
        // gesture navigation yields 0.
        if (id > 0 && hasNavigationBar(context)) {
            return r.getDimensionPixelSize(id);
        }
        return 0;
    }
    
    /**
     * 判断屏幕长宽比是否不小于1.97，结果只计算一次并缓存。
     */
    public static boolean isTallScreen(Context context) {
        if (navigationChecked) {
            return navigationPresent;
        }
        
        // The flag is set before measuring, so a false from the pre-Lollipop or
        // missing-window-manager exits is also cached for all later calls, whatever context they
        // pass.
        navigationChecked = true;
        navigationPresent = false;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return navigationPresent;
        }
        Display d = windowManager.getDefaultDisplay();

        //    获得屏幕真实大小，状态栏和导航栏包含在内
        Point realSize = new Point();
        d.getRealSize(realSize);
        float width;
        float height;
        // Orders the sides so the ratio is long over short in either orientation. Example:
        // 1080x2280 gives about 2.11, so true; 1080x1920 gives about 1.78, so false.
        if (realSize.x < realSize.y) {
            width = realSize.x;
            height = realSize.y;
        } else {
            width = realSize.y;
            height = realSize.x;
        }
        
        if (height / width >= 1.97f ) {
            navigationPresent = true;
        }
        return navigationPresent;
    }
    
    public static boolean isPortrait(Context context) {
		try {
			return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		} catch (Exception e) {
                    //在某些特殊情况下获取不到orientation 只能默认按竖屏处理
                    return true;
		}
	}
    
    /**
     * 可用的屏幕高度，不包含导航栏
     */
    public static int getUsableScreenHeight(Context context) {
        // Only the navigation bar is subtracted; the status bar stays included. Example: real
        // height 2160 minus a 126 bar gives 2034.
        return getRealScreenHeight(context) - getNavigationBarHeight(context);
    }
    
    
    /**
     * 得到content视图的top位置，获取不到Activity时返回0。
     */
    public static int getContentTop(Context context) {
        Activity activity = DisplayUtils2.getActivity(context);
        if (activity == null) {
            return 0;
        }
        // getTop is the content view's offset inside its parent, not its position on the screen.
        View emailView = activity.getWindow().findViewById(android.R.id.content);
        return emailView.getTop();
    }
}
