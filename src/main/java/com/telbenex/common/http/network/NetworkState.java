/*
 * Tracks the device's connection type in static state shared by every caller and pushes changes to
 * registered listeners. register installs a connectivity broadcast receiver whose onReceive
 * rewrites currentType and then notifies every listener. Until registration succeeds, or while
 * currentType is still null, the query methods poll ConnectivityManager through detectNetworkType
 * on each call and store the result. getNetworkClass is separate: it always queries the system and
 * never touches the cache.
 */
package com.telbenex.common.http.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

import com.telbenex.keyboard.commonutils.Logger;
import com.telbenex.keyboard.commonutils.SystemEnv;

import java.util.ArrayList;
import java.util.List;

public class NetworkState {

    /**
     * True only after registerReceiver succeeded; it decides whether the query methods trust
     * currentType or poll again.
     */
    private static boolean registered;
    private static ConnectivityManager connectivityManager;
    public static final int NONE = -1;

    /**
     * Null means no type has been detected yet; otherwise it holds a connectivity type number or
     * NONE.
     */
    private static Integer currentType = null;
    private static BroadcastReceiver receiver = null;
    private static final List<ConnectionListener> listeners = new ArrayList();

    public static synchronized void register(final Context context) {
        // A second call while registered does nothing, and synchronized keeps two callers from
        // installing two receivers.
        if (registered) {
            return;
        }
        // A receiver left from an earlier attempt is unregistered with the new context first; if
        // that throws, the reference is dropped and the new receiver replaces it.
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                receiver = null;
            }
        }
        Logger.log("NetworkUtil", "init");
        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = null;
                if (intent != null && intent.getExtras() != null) {
                    info = (NetworkInfo) intent.getExtras().getParcelable("networkInfo");
                }
                Logger.log("NetworkUtil", "onReceive info " + (info != null ? info.getType() + " " + info.getState() : "null"));
                // When the broadcast carries no info, or the network it describes is not
                // connected, the currently active network is read instead, so losing one network
                // still reports another one that is up.
                if (info == null || !info.isConnected()) {
                    if (connectivityManager == null) {
                        try {
                            connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                        } catch (Exception e) {
                        }
                    }
                    if (connectivityManager == null) {
                        currentType = NONE;
                        notifyListeners();
                        return;
                    }
                    info = connectivityManager.getActiveNetworkInfo();
                    Logger.log("NetworkUtil", "onReceive active:" + (info != null ? info.getType() + " " + info.getState() : "null"));
                    if (info == null) {
                        currentType = NONE;
                        notifyListeners();
                        return;
                    }
                }
                // Listeners are notified on every broadcast, even when the type has not changed; a
                // connected type 7 is reported as NONE because isValidType rejects it.
                if (info.getState() == State.CONNECTED && isValidType(info.getType())) {
                    currentType = info.getType();
                    notifyListeners();
                } else {
                    currentType = NONE;
                    notifyListeners();
                }
            }
        };
        try {
            context.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            // Set only after registerReceiver returns; if it throws, the failure is swallowed and
            // the query methods keep polling.
            registered = true;
        } catch (Exception e2) {
        }
    }

    public static void unregister(final Context context) {
        if (registered && receiver != null) {
            try {
                // Unregisters through the application context; if this throws, registered stays
                // true and currentType is left as it was.
                context.getApplicationContext().unregisterReceiver(receiver);
                registered = false;
                currentType = NONE;
            } catch (Exception e) {
            }
        }
    }

    private static void notifyListeners() {
        // Listeners are called while the list lock is held, so addListener or removeListener from
        // another thread waits until the round finishes.
        synchronized (listeners) {
            for (ConnectionListener listener : listeners) {
                if (listener != null) {
                    listener.onConnectionChanged(currentType);
                }
            }

        }
    }

    public static void addListener(ConnectionListener listener) {
        synchronized (listeners) {
            // Null and duplicate listeners are ignored, so each listener is called at most once
            // per notification.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(ConnectionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static boolean isConnected() {
        boolean connected = false;
        try {
            // While unregistered the type is re-detected on every call; any exception, including
            // one from SystemEnv, yields false.
            if (!registered || currentType == null) {
                currentType = Integer.valueOf(detectNetworkType(SystemEnv.getInstance().getContext()));
            }
            if (currentType.intValue() != NONE) {
                connected = true;
            }
            return connected;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isWifi() {
        // Unlike isConnected, this and the next two queries have no catch, so an exception from
        // SystemEnv reaches the caller.
        if (!registered || currentType == null) {
            currentType = Integer.valueOf(detectNetworkType(SystemEnv.getInstance().getContext()));
        }
        return isWifiType(currentType.intValue());
    }

    public static boolean isMobile() {
        if (!registered || currentType == null) {
            currentType = Integer.valueOf(detectNetworkType(SystemEnv.getInstance().getContext()));
        }
        return isMobileType(currentType.intValue());
    }

    public static int getNetworkType() {
        if (!registered || currentType == null) {
            currentType = Integer.valueOf(detectNetworkType(SystemEnv.getInstance().getContext()));
        }
        return currentType.intValue();
    }

    private static int detectNetworkType(Context context) {
        if (context == null) {
            return NONE;
        }
        // The ConnectivityManager is fetched once and kept in the static field shared with the
        // receiver.
        if (connectivityManager == null) {
            try {
                connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            } catch (Exception e) {
            }
        }
        if (connectivityManager == null) {
            return NONE;
        }
        try {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.getType();
            }
            // With no connected active network, types 0 and then 1 are checked, and CONNECTING
            // counts here while the receiver requires CONNECTED; for example a type 1 network
            // still connecting yields 1 here but NONE from a broadcast.
            info = connectivityManager.getNetworkInfo(0);
            if (info != null) {
                State state = info.getState();
                if (state == State.CONNECTED || state == State.CONNECTING) {
                    return 0;
                }
            }
            info = connectivityManager.getNetworkInfo(1);
            if (info != null) {
                State state = info.getState();
                if (state == State.CONNECTED || state == State.CONNECTING) {
                    return 1;
                }
            }
            return NONE;
        } catch (Throwable e2) {
            // Any failure while querying, including a Throwable from the system service, reports
            // NONE.
            return NONE;
        }
    }

    // Classifies the active connection: 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 LTE, 5 unknown mobile type
    public static int getNetworkClass(Context context) {
        // Stays 0 when there is no ConnectivityManager, no active network, no TelephonyManager, or
        // an exception is thrown.
        int i = 0;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null) {
                    if (info.getType() == 1) {
                        i = 1;
                    } else {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                        if (telephonyManager != null) {
                            // Example: an active network of a type other than 1 with telephony
                            // network type 13 yields 4; telephony type 0 and any number not listed
                            // fall to 5.
                            switch (telephonyManager.getNetworkType()) {
                                case 0:
                                    i = 5;
                                    break;
                                case 1:
                                case 2:
                                case 4:
                                case 7:
                                case 11:
                                    i = 2;
                                    break;
                                case 3:
                                case 5:
                                case 6:
                                case 8:
                                case 9:
                                case 10:
                                case 12:
                                case 14:
                                case 15:
                                    i = 3;
                                    break;
                                case 13:
                                    i = 4;
                                    break;
                                default:
                                    i = 5;
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    private static boolean isMobileType(int type) {
        // Type 0 counts as mobile; NONE and 7 fail isValidType and 1, 9 and 6 are treated as
        // Wi-Fi, so none of those count.
        return isValidType(type) && !isWifiType(type);
    }

    private static boolean isWifiType(int type) {
        return type == 1 || type == 9 || type == 6;
    }

    private static boolean isValidType(int type) {
        return (type == NONE || type == 7) ? false : true;
    }

    public interface ConnectionListener {
        /**
         * Receives the new currentType, which is NONE when no usable connection remains.
         */
        void onConnectionChanged(int i);
    }
}
