/*
 * Converts between px, dp and sp using one stored DisplayMetrics, and reports the screen size with
 * width and height given as in portrait orientation. init stores the metrics once and must run
 * before the conversions, which pass those metrics to applyUnit; the plain getters return 0 before
 * it. The screen size is worked out lazily on the first getScreenWidth or getScreenHeight call.
 * The metrics set a floor, then the real display size is read by reflection or getRealSize,
 * swapped in landscape, and clamped to that floor. Results sit in static fields shared by every
 * caller.
 */
package com.telbenex.keyboard.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DimenUtils {

    public static final String TAG = "DimenUtils";

    // Unit names
    // The first two are the same as the TypedValue.COMPLEX_UNIT_XXX values.
    private static final int UNIT_DIP = TypedValue.COMPLEX_UNIT_DIP;
    private static final int UNIT_SP = TypedValue.COMPLEX_UNIT_SP;
    /**
     * Extra unit codes for applyUnit; the TypedValue codes it passes on are 1 and 2, so these stay
     * distinct from them.
     */
    private static final int UNIT_PX_TO_DP = 6;
    private static final int UNIT_PX_TO_SP = 7;

    /**
     * Apply device height scale to existing dp. e.g. when using 1280 height design layout, apply
     * this unit to uniformly scale the dp to the view.
     */
    private static final int UNIT_HEIGHT_DIP = 8;
    /**
     * Apply device height scale to existing px.
     */
    private static final int UNIT_HEIGHT_PX = 9;

    /**
     * Like UNIT_HEIGHT_DIP but multiplied by the width ratio from getWidthScale.
     */
    private static final int UNIT_WIDTH_DIP = 10;

    /**
     * Design canvas size in px that getWidthScale and getHeightScale compare the device against,
     * together with SCALE_FACTOR.
     */
    private static final float DESIGN_WIDTH = 720;
    private static final float DESIGN_HEIGHT = 1280;
    private static final float SCALE_FACTOR = 2.0f;

    /**
     * Set once by init and read by every conversion and size getter; null until then.
     */
    private static DisplayMetrics displayMetrics;
    
    /**
     * Floor for the measured screen size, defaulting to 480x800 and replaced by updateScreenSize
     * with the metrics size in portrait order.
     */
    private static int minWidth = 480;
    private static int minHeight = 800;
    /**
     * Result of the lazy measurement, starting at the floor.
     */
    private static int screenWidth = minWidth;
    private static int screenHeight = minHeight;

    /**
     * Computed on first use by getWidthScale and getHeightScale and never reset.
     */
    private static Float widthScale = null;
    private static Float heightScale = null;

    /**
     * One flag guards the one-time measurement for both getScreenWidth and getScreenHeight.
     */
    private static boolean initialized = false;

    /**
     * Set resources which holds displayMetrics.
     */
    public static void init(Resources resources) {
        // Only the first call takes effect; later calls keep the stored metrics even when given
        // other resources.
        if(displayMetrics != null) {
            return;
        }
        // Without resources the system-wide metrics are used rather than this app's.
        if (resources == null) {
            displayMetrics = Resources.getSystem().getDisplayMetrics();
        } else {
            displayMetrics = resources.getDisplayMetrics();
        }
    }
    
    /**
     * Returns the stored metrics, or null before init.
     */
    public static DisplayMetrics getDisplayMetrics2() {
        if(displayMetrics != null ) {
            return displayMetrics;
        }
        return null;
    }

    /**
     * Returns 0 before init.
     */
    public static float getDensity() {
        if (displayMetrics == null) {
            return 0.0f;
        }
        return displayMetrics.density;
    }

    /**
     * Ratio of the device width in dp to half the design width. Example: 1080 px at density 3
     * gives 2*1080/(720*3)=1.0. Cached on first call, so init must run first.
     */
    private static float getWidthScale() {
        if (widthScale == null) {
            widthScale = SCALE_FACTOR * getMetricsWidth() / (DESIGN_WIDTH * getDensity());
        }

        return widthScale;
    }

    /**
     * Example: 1920 px at density 3 gives 2*1920/(1280*3)=1.0; 2340 px at density 2.75 gives
     * 4680/3520, about 1.33. Cached on first call.
     */
    private static float getHeightScale() {
        if (heightScale == null) {
            heightScale = SCALE_FACTOR * getMetricsHeight() / (DESIGN_HEIGHT * getDensity());
        }
        return heightScale;
    }

    public static int getDisplayWidth() {
        if (displayMetrics == null) {
            return 0;
        }
        return displayMetrics.widthPixels;
    }

    public static int getDisplayHeight() {
        if (displayMetrics == null) {
            return 0;
        }
        return displayMetrics.heightPixels;
    }

    /**
     * Same value as getDisplayWidth; the width scale reads this one.
     */
    public static int getMetricsWidth() {
        if (displayMetrics == null) {
            return 0;
        }
        return displayMetrics.widthPixels;
    }

    public static int getMetricsHeight() {
        if (displayMetrics == null) {
            return 0;
        }
        return displayMetrics.heightPixels;
    }

    /**
     * This method is similar to {@link TypedValue#applyDimension(int, float, DisplayMetrics)}, but
     * it has a different unit system to support unifying px/dp/sp/dip.
     * <p>
     * @param unit			Unit is similar to TypedValue.COMPLEX_UNIT_XXX, but has an expanded
     * 						set. See UNIT_XXX for details.
     * @param value        The value of the dimension
     * @param metrics   	DisplayMetrics to used for the conversion
     * @return             The transformed dimension
     */
    private static float applyUnit(int unit, float value, DisplayMetrics metrics) {
        // Codes 1 and 2 go straight to TypedValue, the custom codes are handled here, and any
        // other code yields 0.
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_DIP:
            case TypedValue.COMPLEX_UNIT_SP:
                return TypedValue.applyDimension(unit, value, metrics);
            case UNIT_PX_TO_DP:
                // Example: 90 px at density 3 gives 30 dp.
                return value / metrics.density;
            case UNIT_PX_TO_SP:
                return value / metrics.scaledDensity;
            case UNIT_HEIGHT_DIP:
                // The dp value is first multiplied by the height scale and then turned into px,
                // e.g. 100 dp with scale 1.2 at density 2 gives 240 px.
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getHeightScale()
                        * value, metrics);
            case UNIT_HEIGHT_PX:
                return getHeightScale() * value;
            case UNIT_WIDTH_DIP:
            	return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getWidthScale()
                        * value, metrics);
            default:
                return 0;
        }
    }

    public static int toPx(float value) {
        // The cast truncates toward zero: 10 dp at density 2.75 gives 27.5, returned as 27. Same
        // result as dipToPx.
        return (int) applyUnit(UNIT_DIP, value, displayMetrics);
    }

    public static int dipToPx(float value) {
        return (int) applyUnit(UNIT_DIP, value, displayMetrics);
    }

    public static int pxToDp(float value) {
        return (int) applyUnit(UNIT_PX_TO_DP, value, displayMetrics);
    }

    public static int pxToSp(float value) {
        // Divides by scaledDensity, which includes the user's font scale.
        return (int) applyUnit(UNIT_PX_TO_SP, value, displayMetrics);
    }
    
    /**
     * Sets the floor from the stored metrics, swapped in landscape so minWidth is the portrait
     * width; without init the floor keeps its defaults. Then reads the real size.
     */
    private static void updateScreenSize(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = getDisplayMetrics2();
        if (null != resources && null != displayMetrics) {
            if(resources.getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
                minWidth  = displayMetrics.heightPixels;
                minHeight  = displayMetrics.widthPixels;
            }else{
                minWidth  = displayMetrics.widthPixels;
                minHeight  = displayMetrics.heightPixels;
            }
        }
        updateRealSize(context, resources);
    }
    
    private static void updateRealSize(Context context, Resources resources) {
        try {
            Display display = ((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // On API 17 and above getRealMetrics is called by reflection; if that fails
            // invokeDisplayMethod returns null, dm keeps zero sizes, and the clamp at the end
            // applies the floor.
            if (Build.VERSION.SDK_INT > 16) {
                DisplayMetrics dm = new DisplayMetrics();
                invokeDisplayMethod(display, "getRealMetrics", DisplayMetrics.class, new Object[]{dm});
                // Landscape swaps the axes so the stored values are in portrait order.
                if (resources != null
                        && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    screenWidth = dm.heightPixels;
                    screenHeight = dm.widthPixels;
                } else {
                    screenWidth = dm.widthPixels;
                    screenHeight = dm.heightPixels;
                }
            } else {
                // A missing hidden method yields null, which throws here and takes the fallback below.
                int rawHeight = (Integer) invokeDisplayMethod(display, "getRawHeight", null, null);
                int rawWidth = (Integer) invokeDisplayMethod(display, "getRawWidth", null, null);
                if (resources != null
                        && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    screenWidth = rawHeight;
                    screenHeight = rawWidth;
                } else {
                    screenWidth = rawWidth;
                    screenHeight = rawHeight;
                }
            }
        } catch (Exception e) {
            // Fallback through the public getRealSize; below API 17 the point stays 0,0 and the
            // clamp below applies the floor.
            try {
                Display display = ((WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point point = new Point();
                if (Build.VERSION.SDK_INT >= 17) {
                    display.getRealSize(point);
                }
                if (resources != null
                        && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    screenWidth = point.y;
                    screenHeight = point.x;
                } else {
                    screenWidth = point.x;
                    screenHeight = point.y;
                }
            } catch (Exception e2) {
                // If even the fallback throws, the floor is used directly.
                screenWidth = minWidth;
                screenHeight = minHeight;
            }
        }
        // The stored size is never smaller than the metrics size, e.g. a real size of 0x0 becomes
        // the floor.
        screenWidth = Math.max(screenWidth, minWidth);
        screenHeight = Math.max(screenHeight, minHeight);
    }
    
    /**
     * Looks up a declared method of Display, makes it accessible and invokes it on instance; any
     * exception yields null. When argClass is null, argValue is null too, which invoke accepts for
     * a method with no parameters.
     */
    private static Object invokeDisplayMethod(Object instance,
            String methodName, Class<?> argClass, Object[] argValue) {
        Object obj = null;
        try {
            Method annualMethod = null;
            Class<?> clazz = Class.forName("android.view.Display");
            if (argClass != null) {
                annualMethod = clazz.getDeclaredMethod(methodName, argClass);
            } else {
                annualMethod = clazz.getDeclaredMethod(methodName);
            }
            annualMethod.setAccessible(true);
            obj = annualMethod.invoke(instance, argValue);
        } catch (Exception e) {

        }
        return obj;
    }
    
    /**
     * Measures once, through the application context, on the first call; later calls return the
     * stored value even after rotation.
     */
    public static int getScreenWidth(Context context) {
        if (initialized == false) {
            updateScreenSize(context.getApplicationContext());
            initialized = true;
        }
        return screenWidth;
    }

    /**
     * Shares the initialized flag with getScreenWidth, so whichever runs first measures both.
     */
    public static int getScreenHeight(Context context) {
        if (initialized == false) {
            updateScreenSize(context.getApplicationContext());
            initialized = true;
        }
        return screenHeight;
    }
    
    /**
     * @return 获取真实的高度
     */
    public static int getRealHeight(Context context){
    	// Unlike getScreenHeight, this measures on every call, with no orientation swap and no
    	// floor. It returns 0 on a null context or any failure.
    	if(context == null) {
    		return 0;
    	}
    	Display display;
    	try {
    		display = ((WindowManager) context
    				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    		DisplayMetrics dm = new DisplayMetrics();
    		Method annualMethod = Class.forName("android.view.Display").getMethod(
    				"getRealMetrics", DisplayMetrics.class);
    		annualMethod.invoke(display, dm);
    		return dm.heightPixels;
    	} catch (Exception e) {
    		e.printStackTrace();
    	} 
    	return 0;
    }
}
