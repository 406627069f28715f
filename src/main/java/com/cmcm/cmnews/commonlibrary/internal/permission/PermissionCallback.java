package com.cmcm.cmnews.commonlibrary.internal.permission;

/**
 * Receives one combined grant-or-deny outcome for a whole permission request, with no names.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
