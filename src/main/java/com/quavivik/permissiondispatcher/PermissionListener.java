package com.quavivik.permissiondispatcher;

/** The answer to a permission request. */
public interface PermissionListener {
    void permissionGranted();

    void permissionDenied();
}
