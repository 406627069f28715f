/*
 * Checks PermissionHelper.requestPermissions when both requested permissions are already granted
 * in the application's shadow: onGranted must run once per name. The main looper is idled after
 * the request so that anything the helper posted there runs before the count is read.
 * hasPermission is then checked for a granted name and an ungranted one.
 */
package com.cmcm.cmnews.commonlibrary.internal.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void grantedPermissionsAnswerEachNameOnTheMainThread() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Grants are set on the application's shadow before the request, so the helper finds them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final List<String> granted = new ArrayList<>();

        PermissionHelper.getInstance().requestPermissions(activity, new NamedPermissionCallback() {
            @Override
            public void onGranted(String name) {
                granted.add(name);
            }

            @Override
            public void onDenied(String name) {
            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idle();

        // Two names were requested and both are granted, so onGranted ran exactly twice; onDenied
        // adds nothing.
        assertEquals(2, granted.size());
        assertTrue(PermissionHelper.getInstance().hasPermission(activity, Manifest.permission.READ_PHONE_STATE));
        // CAMERA was never granted in the shadow, so the helper must answer false for it.
        assertFalse(PermissionHelper.getInstance().hasPermission(activity, Manifest.permission.CAMERA));
    }
}
