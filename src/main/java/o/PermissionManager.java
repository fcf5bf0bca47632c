package o;

import android.content.Context;

/** The runtime-permission requests under the name some screens use: the same as PermissionDispatcher. */
public final class PermissionManager {
    private PermissionManager() {
    }

    public static PermissionDispatcher with(Context context) {
        return PermissionDispatcher.with(context);
    }
}
