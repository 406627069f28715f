/*
 * Replaces NewsApplication under Robolectric. Before the app's own start, it gives the device an
 * Android ID when it has none and registers a binder, so that binding CheckBookUpdateService
 * connects to it. After super.onCreate, it creates the service and delivers one start command.
 */
package com.cmcm.news_cn;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.provider.Settings;

import com.dordetra.sdk.service.check.CheckBookUpdateService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The app as Robolectric runs it (picked by name for NewsApplication): what the system does for a
 * started and bound service, Robolectric does not, so the novel SDK's update service is created,
 * started and handed to its binding here, as the system would. Robolectric's device has no Android
 * ID where a device has one: it is given one.
 */
public class TestNewsApplication extends NewsApplication {

    @Override
    public void onCreate() {
        if (Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5e77a1d0c0ffee42");
        }
        ServiceController<CheckBookUpdateService> update = Robolectric.buildService(CheckBookUpdateService.class);
        // The binder is registered before super.onCreate so that a bind made during it is
        // answered. It belongs to the same service instance that is created and started below.
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, CheckBookUpdateService.class),
                update.get().new CheckBookUpdateBinder());
        super.onCreate();
        update.create().startCommand(0, 1);
    }
}
