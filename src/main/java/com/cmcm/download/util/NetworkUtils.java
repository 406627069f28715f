/*
 * Classifies the device's current connection by querying ConnectivityManager, and in some methods
 * TelephonyManager or WifiManager. Results come back as booleans, NET_* bit flags, TYPE_* code
 * pairs or short name strings. All fields are final constants, so the static methods share no
 * mutable state. Many methods catch framework exceptions and fall back to false or a default, but
 * isWifiOrMobileConnected, getNetworkTypeInfo and isWifiConnectedByName let exceptions reach the
 * caller. getNetworkType calls isWifiReady, which consults NetworkAccess.isAllowed, so it reports
 * Wi-Fi only when that check passes and an address is assigned.
 */
package com.cmcm.download.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unused")
public class NetworkUtils {
    /**
     * The NET_* values other than NET_UNKNOWN are distinct powers of two, so they can be combined
     * with bitwise OR and tested with AND. getNetworkType returns one of them at a time, and
     * getNetworkTypeIndex maps each single flag to a dense index.
     */
    public static final int NET_NONE = 0;
    public static final int NET_MOBILE = 1 << 0;
    public static final int NET_WIFI = 1 << 1;
    public static final int NET_2G = 1 << 2;
    public static final int NET_3G = 1 << 3;
    public static final int NET_4G = 1 << 4;
    public static final int NET_ERROR = 1 << 5;
    /**
     * Combined mask: NET_WIFI (2) | NET_3G (8) | NET_4G (16) = 26. That matches no single flag, so
     * getNetworkTypeIndex gives -1 for it; test membership with (mask & flag) != 0.
     */
    public static final int NET_WIFI_3G_4G = NET_WIFI | NET_3G | NET_4G;
    /**
     * Not a bit flag; getNetworkTypeInfo writes it into the first slot when the active network is
     * neither mobile nor Wi-Fi.
     */
    public static final int NET_UNKNOWN = -1;
    /**
     * TYPE_* codes fill the pair returned by getNetworkTypeInfo. TYPE_MOBILE and TYPE_WIFI equal
     * ConnectivityManager.TYPE_MOBILE (0) and TYPE_WIFI (1) and go in the first slot, while
     * TYPE_2G to TYPE_4G give the mobile generation in the second.
     */
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    private static final String TAG = "k";
    private static final String ALLOW_ACCESS_NETWORK_KEY = "allow_access_network";

    /**
     * True only when the mobile network is connected or connecting and Wi-Fi is not, because
     * isAnyNetworkConnected checks just those two types. A null context throws from
     * isAnyNetworkConnected.
     */
    public static boolean isMobileOnlyConnected(Context ctx) {
        if (isAnyNetworkConnected(ctx)) {
            return !isWifiConnected(ctx);
        }
        return false;
    }

    /**
     * 获取网络是否可用
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try {
            // A null ConnectivityManager raises NullPointerException here; the catch prints it and
            // the method returns false.
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses isConnected, so a network that is still connecting gives false here, unlike
        // isWifiConnected.
        return info != null && info.isConnected();
    }

    /**
     * Finds the ACTION_VIEW + BROWSABLE activities that can open url, limited to
     * MATCH_DEFAULT_ONLY, then narrows the list in place to entries whose priority and isDefault
     * equal the first entry's. An empty or null result is returned unchanged, and a null context
     * throws.
     */
    public static List<ResolveInfo> queryBrowsableActivities(Context context, String url) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        List<ResolveInfo> list = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list != null && list.size() > 0) {
            // keep only the activities ranked like the first match
            ResolveInfo first = list.get(0);
            Iterator<ResolveInfo> it = list.iterator();
            while (it.hasNext()) {
                ResolveInfo info = it.next();
                // The first entry compares equal to itself, so it always stays; e.g. priorities
                // [5, 5, 0] with equal isDefault keep the first two.
                if (first.priority != info.priority || first.isDefault != info.isDefault) {
                    // Removing through the iterator allows editing while walking; the list
                    // returned by the PackageManager must support removal.
                    it.remove();
                }
            }
        }
        return list;
    }

    public static boolean isNetworkAvailableCompat(Context ctx) {
        // A null context is the only input that yields false.
        if (ctx == null) {
            return false;
        }

        if (NetworkAccess.isAllowed()) {
            return true;
        }
        return true;
    }

    @SuppressLint("MissingPermission")
    public static String getNetworkTypeName(Context context, String debugTag) {
        String type = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        type = "wifi";
                    } else {
                        final TelephonyManager tm = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);

                        if (tm != null) {
                            // Reads the telephony network type rather than the NetworkInfo
                            // subtype. HSDPA and HSUPA get their own "3.5g" label here, while
                            // getNetworkType files them under NET_3G.
                            switch (tm.getNetworkType()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                type = "2g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                                type = "3g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                                type = "3.5g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                type = "4g";
                                break;
                            // Any unlisted radio type leaves type empty, so debugTag is returned
                            // below.
                            default:
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Also covers a null active network, a missing TelephonyManager and exceptions swallowed
        // above, which all leave type as "".
        if (TextUtils.isEmpty(type)) {
            type = debugTag;
        }
        return type;
    }

    @SuppressLint("MissingPermission")
    public static boolean isWifiReady(Context context) {
        if (context == null) {
            return false;
        }

        if (!NetworkAccess.isAllowed()) {
            return false;
        }
        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = null;
        try {
            connectionInfo = wm.getConnectionInfo();
        } catch (Exception e) {
        }
        // WifiInfo.getIpAddress returns 0 when no address is assigned, so 0 also stands for
        // missing connection info.
        int ipAdd = connectionInfo == null ? 0 : connectionInfo.getIpAddress();
        try {
            // A null WifiManager throws in both try blocks, and the catches turn that into false.
            if (wm.isWifiEnabled() && ipAdd != 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Counts CONNECTING as connected, so this can be true before traffic can flow. A null context
     * throws, and an exception from the lookup gives false.
     */
    public static boolean isWifiConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = null;
        try {
            info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception e) { // 捕获异常，如果抛了异常直接返回false
            return false;
        }
        if (info == null) {
            return false;
        } else {
            NetworkInfo.State state = info.getState();
            return (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING);
        }
    }

    /**
     * Checks the mobile network first, then Wi-Fi; CONNECTED or CONNECTING on either gives true.
     * An exception in the mobile check is swallowed so the Wi-Fi check still runs.
     */
    public static boolean isAnyNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        try {
            NetworkInfo info = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                NetworkInfo.State state = info.getState();
                if (state == NetworkInfo.State.CONNECTED
                        || state == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
        } catch (Exception e) {
            // 捕获异常
        }
        try {
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                NetworkInfo.State state = info.getState();
                return (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING);
            }
        } catch (Exception e) {
            // 捕获异常，如果抛了异常直接返回false
        }
        return false;
    }

    /**
     * Walks every NetworkInfo and matches type names case-insensitively. Only fully connected
     * Wi-Fi or mobile entries count, unlike isAnyNetworkConnected. Exceptions, such as from a null
     * context or service, propagate to the caller.
     */
    public static boolean isWifiOrMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] ni = cm.getAllNetworkInfo();
        if (null == ni) {
            return false;
        }
        for (int i = 0; i < ni.length; i++) {
            if (ni[i].getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni[i].isConnected()) {
                    return true;
                }
            } else if (ni[i].getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni[i].isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            try {
                // The double negation reduces to info != null && info.isAvailable(). It uses
                // isAvailable rather than isConnected, and fetches the active network twice.
                return !(cm.getActiveNetworkInfo() == null || !cm
                        .getActiveNetworkInfo().isAvailable());
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Returns {connection type, mobile generation}: {TYPE_MOBILE, TYPE_2G/3G/4G or NET_NONE},
     * {TYPE_WIFI, 0} or {NET_UNKNOWN, 0}. Example: an LTE connection gives {0, 4}. Exceptions
     * propagate.
     */
    public static int[] getNetworkTypeInfo(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // The default pair {-1, 0} equals {NET_UNKNOWN, NET_NONE}; it is returned when there is no
        // active network or it is not CONNECTED.
        int[] r = { -1, 0 };
        if (info == null) {
            return r;
        }
        if (info.getState() != NetworkInfo.State.CONNECTED) {
            return r;
        }
        switch (info.getType()) {
        case ConnectivityManager.TYPE_MOBILE:
            r[0] = TYPE_MOBILE;
            switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                r[1] = TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                r[1] = TYPE_4G;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                r[1] = TYPE_2G;
                break;
            // Unlisted mobile subtypes keep TYPE_MOBILE in slot 0 but report NET_NONE (0) as the
            // generation.
            default:
                r[1] = NET_NONE;
                break;
            }
            break;
        case ConnectivityManager.TYPE_WIFI:
            r[0] = TYPE_WIFI;
            break;
        default:
            r[0] = NET_UNKNOWN;
        }
        return r;
    }

    /**
     * 判断wifi是wifi已连接，不论这个wifi能否可以正常使用
     */
    public static boolean isWifiConnectedByName(Context ctx) {
        // Only Wi-Fi entries that report isConnected count; CONNECTING does not, unlike
        // isWifiConnected. Exceptions propagate.
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] ni = cm.getAllNetworkInfo();
        if (null == ni) {
            return false;
        }
        for (int i = 0; i < ni.length; i++) {
            if (ni[i].getTypeName().equalsIgnoreCase("wifi")) {
                if (ni[i].isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a single NET_* flag. Known mobile subtypes give NET_2G/3G/4G; other mobile subtypes
     * and non-Wi-Fi, non-mobile networks give NET_MOBILE. Wi-Fi gives NET_WIFI only when
     * isWifiReady agrees, no connection gives NET_NONE, and a NullPointerException gives
     * NET_ERROR.
     */
    public static int getNetworkType(Context context) {
        if (context == null) {
            // A null context reports NET_MOBILE, not NET_NONE.
            return NET_MOBILE;
        }

        int type = NET_NONE;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                final int networkType = mNetworkInfo.getType();
                final int networkSubType = mNetworkInfo.getSubtype();
                if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    switch (networkSubType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = NET_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        type = NET_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = NET_4G;
                        break;
                    default:
                        type = NET_MOBILE;
                        break;
                    }
                } else if (networkType == ConnectivityManager.TYPE_WIFI) {
                    // isWifiReady can reject a connected Wi-Fi network, e.g. because NetworkAccess
                    // disallows access or no IP is assigned yet; type then stays NET_NONE.
                    if (isWifiReady(context)) {
                        type = NET_WIFI;
                    }
                } else {
                    type = NET_MOBILE;
                }
            }
        } catch (NullPointerException e) {
            type = NET_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Maps a NET_* flag to its sequential index, or -1 for an unknown flag.
     */
    public static int getNetworkTypeIndex(int networkType) {
        // Example: NET_3G (8) gives 4 and NET_ERROR (32) gives 6. NET_UNKNOWN (-1) or a combined
        // mask such as NET_WIFI_3G_4G (26) gives -1.
        switch (networkType) {
        case NET_NONE:
            return 0;
        case NET_MOBILE:
            return 1;
        case NET_WIFI:
            return 2;
        case NET_2G:
            return 3;
        case NET_3G:
            return 4;
        case NET_4G:
            return 5;
        case NET_ERROR:
            return 6;
        default:
            return -1;
        }
    }

}
