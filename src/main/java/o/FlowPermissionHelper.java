package o;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** The floating window's permission: from Android 6 a window over other apps needs the user's overlay permission. */
public final class FlowPermissionHelper {
    public static final FlowPermissionHelper instance = new FlowPermissionHelper();

    private FlowPermissionHelper() {
    }

    /** Whether the system asks for the overlay permission at all. */
    public boolean isRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean hasPermission(Context context) {
        return !isRestricted() || Settings.canDrawOverlays(context);
    }
}
