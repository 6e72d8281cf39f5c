/*
 * Callback reporting, for each permission kind in the enum, whether the request was granted or
 * denied.
 */
package com.norradex.inforino.core;

public interface PermissionRequestCallback {
    enum Permission {
        Camera,
        Location,
        Storage,
        Calendar,
        Notification,
    }

    void onPermissionGranted(Permission permission);
    void onPermissionDenied(Permission permission);
}
