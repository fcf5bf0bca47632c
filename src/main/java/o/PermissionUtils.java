/*
 * Checks whether the platform asks for permissions at run time, and whether a context holds every
 * one of a set of permissions.
 */
package o;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Runtime permission checks. */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** Android 6 and later ask for dangerous permissions at run time. */
    public static boolean isRuntimePermissionNeeded() {
        // M is API level 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Stops at the first permission not granted; with no permissions it returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
