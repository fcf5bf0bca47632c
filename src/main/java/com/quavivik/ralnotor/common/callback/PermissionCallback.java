package com.quavivik.ralnotor.common.callback;

/** Whether the permissions a component asked for were granted. */
public interface PermissionCallback {
    void permissionGranted();

    void permissionDenied();
}
