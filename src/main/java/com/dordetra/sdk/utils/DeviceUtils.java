/*
 * Builds the device id as ANDROID_ID, then "_", then the package name. Where ANDROID_ID is empty,
 * a random id is made once and kept in the dordetra_sdk preferences, so later calls return the
 * same one. init stores the application context that getDeviceId reads, so it has to run first.
 */
package com.dordetra.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id that the novel server knows this install by (the requests' udid).
 */
public class DeviceUtils {

    private static Context context;

    public static void init(Context context) {
        DeviceUtils.context = context.getApplicationContext();
    }

    /**
     * The device's id joined to the package name; a random id kept in preferences where the device
     * gives none.
     */
    public static String getDeviceId(String packageName) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // The same preferences file that SharedPreferencesUtil uses.
            SharedPreferences preferences = context.getSharedPreferences("dordetra_sdk", Context.MODE_PRIVATE);
            id = preferences.getString("device_id", null);
            if (id == null) {
                // Dashes removed, the 36-character UUID becomes 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("device_id", id).apply();
            }
        }
        // For example, id abc with package com.example gives abc_com.example.
        return id + "_" + packageName;
    }
}
