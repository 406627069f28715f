package com.cmcm.cmnews.commonlibrary.internal.permission;

/**
 * Receives each requested permission's outcome separately, identified by its permission name.
 */
public interface NamedPermissionCallback {
    void onGranted(String permission);

    void onDenied(String permission);
}
