/*
 * Static lookups of telephony, device and screen values. Each telephony and serial lookup catches
 * any exception, prints it and returns a fallback: "" for strings and 0 for cell numbers. Callers
 * therefore never see a failure and must treat those fallbacks as unknown. The screen sizes come
 * from the default display's metrics in pixels and have no such guard.
 */
package com.cmcm.stimulate.giftad;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class MobileInfoUtil {

    /**
     * Returns "" when the subscriber ID is null or the lookup throws, for example a
     * SecurityException when the phone-state permission is missing.
     */
    public static String getIMSI(Context context) {
        String ret = "";
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = mTelephonyMgr.getSubscriberId();
            if (imsi == null) {
                return "";
            }
            return imsi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns 0 in three cases. The parse throws when the operator string is shorter than three
     * characters or not numeric; the cast fails when the cell location is not a GsmCellLocation;
     * and a null location also gives 0.
     */
    public static int getLAC(Context context) {
        int ret = 0;
        try {
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String OPERATOR = telManager.getNetworkOperator();
            int MCC = Integer.parseInt(OPERATOR.substring(0, 3));
            int MNC = Integer.parseInt(OPERATOR.substring(3));

            GsmCellLocation location = (GsmCellLocation) telManager.getCellLocation();

            return location.getLac();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Same steps and fallbacks as getLAC, but returns the cell ID.
     */
    public static int getCID(Context context) {
        int ret = 0;
        try {
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String OPERATOR = telManager.getNetworkOperator();
            int MCC = Integer.parseInt(OPERATOR.substring(0, 3));
            int MNC = Integer.parseInt(OPERATOR.substring(3));

            GsmCellLocation location = (GsmCellLocation) telManager.getCellLocation();
            return location.getCid();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Reads the ro.serialno property through reflection on the hidden SystemProperties class; get
     * is static, so the receiver passed to invoke is ignored. The value is upper-cased, and any
     * failure gives "".
     */
    public static String getSerialNumber() {
        String serial = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial == null ? "" : serial.toUpperCase();
    }

    /**
     * Width in pixels from the default display; unlike the telephony methods, nothing here is
     * caught.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Same as getScreenWidth, but returns the height in pixels.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

}
