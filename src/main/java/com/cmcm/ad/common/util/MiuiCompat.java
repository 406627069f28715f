/*
 * Detects Xiaomi MIUI devices and their UI version from Build fields and the
 * ro.miui.ui.version.name system property. It then answers permission questions for the host app
 * obtained from ServiceLocator. V5 checks test bits in the app's ApplicationInfo.flags, while V6
 * to V8 checks call AppOpsManager.checkOp by reflection in isAppOpClosed.
 * openAppPermissionSettings builds a settings intent that fits the detected version and launches
 * it through IntentHelper. The version checks read the system property again on every call,
 * because nothing is cached.
 */
package com.cmcm.ad.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.utils.IntentHelper;
import com.cm.gags.common.SystemPropertyHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MiuiCompat {

    /**
     * Bit masks tested against ApplicationInfo.flags; FLAG_BIT_30 and FLAG_BIT_30_ALT are both
     * 0x40000000.
     */
    public static final int FLAG_BIT_26 = 1 << 26;
    public static final int FLAG_BIT_27 = 1 << 27;
    public static final int FLAG_BIT_25 = 1 << 25;
    public static final int FLAG_BIT_30 = 0x40000000;
    public static final int FLAG_BIT_30_ALT = 1 << 30;

    public static final int APP_OP_WINDOW = 24;// AppOpsManager.OP_SYSTEM_ALERT_WINDOW;
    /**
     * Op code that isBackgroundPopupAllowed passes to checkOp.
     */
    public static final int APP_OP_BACKGROUND = 50;

    public static boolean isBackgroundPopupAllowed() {
        if (MiuiCompat.isMiuiDevice()) {
            // On V6 to V8 the result is whether checkOp reports a mode other than MODE_ALLOWED for
            // op 50.
            if (MiuiCompat.isMiuiV6() || MiuiCompat.isMiuiV7() || MiuiCompat.isMiuiV8()) {
                Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
                return isAppOpClosed(context, context.getApplicationInfo().uid, context.getPackageName(), APP_OP_BACKGROUND);
            }
        }
        if (MiuiCompat.isMiuiDevice() && MiuiCompat.isMiuiV5()) {
            // API 19 and above tests bit 26, and older releases test bit 30; e.g. on API 21, flags
            // with 1 << 26 set give true.
            int bitFlag = Build.VERSION.SDK_INT > 18 ? FLAG_BIT_26 : FLAG_BIT_30;
            Context context = ServiceLocator.getAdSdk().getHostInfo().getContext().getApplicationContext();
            String pckName = context.getPackageName();
            ApplicationInfo app;
            try {
                app = context.getPackageManager().getPackageInfo(pckName, 0).applicationInfo;
                // System apps get false before any flag bit is read.
                if (isSystemApp(app)) {
                    return false;
                }
                if ((app.flags & bitFlag) != 0) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                ignored.printStackTrace();
            }
            return false;
        } else {
            // Non-MIUI devices, and MIUI versions other than V5 to V8, end up here with false.
            return false;
        }
    }

    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isMiuiDevice() {
        // Any one of these Build markers is enough; the checks run in order and stop at the first
        // match.
        if (Build.DISPLAY != null && Build.DISPLAY.toUpperCase().contains("MIUI")) {
            return true;
        } else if (Build.MODEL != null && Build.MODEL.contains("MI-ONE")) {
            return true;
        } else if (Build.DEVICE != null && Build.DEVICE.contains("mione")) {
            return true;
        } else if (Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            return true;
        } else if (Build.PRODUCT != null && Build.PRODUCT.contains("mione")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMiuiV5() {
        // Case-sensitive, unlike the V6 to V8 checks, which use equalsIgnoreCase.
        return getMiuiVersionName().equals("V5");
    }

    private static String getMiuiVersionName() {
        String sMiuiVerRO = SystemPropertyHelper.getSystemPropertyOrDefault("ro.miui.ui.version.name", "UNKNOWN");
        // A null from the helper becomes "" so callers can call equals without a null check; the
        // default "UNKNOWN" matches no version.
        return sMiuiVerRO == null ? "" : sMiuiVerRO;
    }

    public static boolean isMiuiV6() {
        return getMiuiVersionName().equalsIgnoreCase("V6");
    }

    public static boolean isMiuiV7() {
        return getMiuiVersionName().equalsIgnoreCase("V7");
    }

    public static boolean isMiuiV8() {
        return getMiuiVersionName().equalsIgnoreCase("V8");
    }

    public static boolean isMiuiFlagSafe() {
        try {
            // Wraps isMiuiFlagClear so that any runtime failure, such as a missing host context,
            // reads as false.
            return isMiuiFlagClear();
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean isMiuiFlagClear() {
        if (MiuiCompat.isMiuiV5()) {
            Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
            String pckName = context.getPackageName();
            ApplicationInfo app;
            try {
                app = context.getPackageManager().getPackageInfo(pckName, 0).applicationInfo;
                // KITKAT is API 19; from there on bit 25 must be clear, and before it bit 27; e.g.
                // flags 0x02000000 on API 23 give false.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        ? (app.flags & FLAG_BIT_25) == 0 // 25
                        : (app.flags & FLAG_BIT_27) == 0; // 27
            } catch (PackageManager.NameNotFoundException ignored) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isOverlayPermissionGranted() {
        Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
        String pckName = context.getPackageName();
        try {
            ApplicationInfo app = context.getPackageManager().getPackageInfo(pckName, 0).applicationInfo;
            // Returns true when checkOp reports the overlay op as anything other than
            // MODE_ALLOWED, and also on any error.
            return isAppOpClosed(context, app.uid, pckName, APP_OP_WINDOW);
        } catch (Throwable e) {
            return true;
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean isAppOpClosed(Context context, int uid, String pckName, int op_window) {
        boolean isClosedByMiuiV6 = false;
        try {
            Class contextClazz = Class.forName("android.content.Context");
            Field opsServiceFiled = contextClazz.getDeclaredField("APP_OPS_SERVICE");
            opsServiceFiled.setAccessible(true);
            // APP_OPS_SERVICE is a static field, so the argument to get is ignored; the value read
            // is the service name string.
            Object opsService = opsServiceFiled.get(contextClazz);
            if (opsService instanceof String) {
                // get real op value by using Method invoke
                String opsServiceName = (String) opsService;
                Method getSystemService = contextClazz.getMethod("getSystemService", String.class);
                Object appOpsManager = getSystemService.invoke(context, opsServiceName);
                Class appOpsManagerClazz = Class.forName("android.app.AppOpsManager");
                final Field modeAllowedField = appOpsManagerClazz.getDeclaredField("MODE_ALLOWED");
                modeAllowedField.setAccessible(true);
                // MODE_ALLOWED is read at runtime instead of being a constant in this class.
                int allowMode = modeAllowedField.getInt(appOpsManagerClazz);
                Method checkOp = appOpsManagerClazz.getMethod("checkOp", int.class, int.class, String.class);
                int opMode = (Integer) checkOp.invoke(appOpsManager, op_window, uid, pckName);
                // Closed means any mode other than allowed, e.g. ignored or errored.
                isClosedByMiuiV6 = opMode != allowMode;
                Log.i("TAG", "isClosedByMiuiV6 = " + isClosedByMiuiV6 + " allowMode = " + allowMode + " opMode = " + opMode);
            }
        } catch (Exception e) {
            // reflection failed: the op is reported as not closed
        }
        // Stays false if the field is not a String or if any reflective step throws.
        return isClosedByMiuiV6;
    }

    public static void openAppPermissionSettings() {
        Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
        if (context == null) {
            return;
        }
        String pckName = context.getPackageName();
        if (pckName == null) {
            return;
        }
        int sdkVer = Build.VERSION.SDK_INT;
        Intent appDetailIntent = new Intent();
        // NEW_TASK lets the host context, which need not be an Activity, start the settings
        // screen.
        appDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (sdkVer >= Build.VERSION_CODES.GINGERBREAD) {
            // V5, non-MIUI devices and unrecognised versions all get the standard app details page
            // with a package: URI.
            if (isMiuiV5()) {
                appDetailIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appDetailIntent.setData(Uri.parse("package:" + pckName));
            } else if (!(isMiuiV6() || isMiuiV7() || isMiuiV8())) {
                appDetailIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appDetailIntent.setData(Uri.parse("package:" + pckName));
            } else {
                // MIUI V6, V7 or V8
                appDetailIntent.setAction("miui.intent.action.APP_PERM_EDITOR");
                appDetailIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                // Falls back to the second security-center editor class when the first activity
                // does not resolve.
                if (!canResolveIntent(context, appDetailIntent)) {
                    appDetailIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                }
                appDetailIntent.putExtra("extra_pkgname", pckName);
            }
        } else {
            // The pre-Gingerbread InstalledAppDetails screen reads the package from "pkg" on API 8
            // and from the longer key on older levels.
            final String pkgKey = sdkVer == 8 ? "pkg" : "com.android.settings.ApplicationPkgName";
            appDetailIntent.setAction(Intent.ACTION_VIEW);
            appDetailIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            appDetailIntent.putExtra(pkgKey, pckName);
        }
        IntentHelper.startActivitySafely(ServiceLocator.getAdSdk().getHostInfo().getContext(), appDetailIntent);
    }

    public static boolean isPermissionBlocked() {
        if (MiuiCompat.isMiuiDevice()) {
            if (MiuiCompat.isMiuiV5()) {
                // V5 reports true when the relevant flag bit is clear; V6 and V7 report whether
                // the overlay op is not allowed; V8 and non-MIUI devices fall through to false.
                return MiuiCompat.isMiuiFlagClear();
            } else if (MiuiCompat.isMiuiV6() || MiuiCompat.isMiuiV7()) {
                return MiuiCompat.isOverlayPermissionGranted();
            }
        }
        return false;
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        // MATCH_DEFAULT_ONLY restricts resolution to activities that accept the default category,
        // as startActivity requires.
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public static boolean isAnyMiuiVersion() {
        return isMiuiV5() || isMiuiV6() || isMiuiV7() || isMiuiV8();
    }

    public static boolean isNotJlb5Build() {
        try {
            String sMiuiVerRO = SystemPropertyHelper.getSystemPropertyOrDefault("ro.build.version.incremental", "UNKNOWN");
            // In the pattern "." matches any single character and matches() needs the whole value
            // to match, so "JLB50.0" and "JLB51x0" return false while "JLB50.0a" returns true.
            Pattern pattern = Pattern.compile("JLB5\\d.0");
            Matcher matcher = pattern.matcher(sMiuiVerRO);
            return !matcher.matches();
        } catch (Exception e) {
        }
        // Reached only if reading the property or matching it throws.
        return false;
    }
}
