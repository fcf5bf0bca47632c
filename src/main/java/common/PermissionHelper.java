package common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Runtime permissions the player asks for by request code: 10105, saving screenshots for notes
 * (external storage).
 */
public final class PermissionHelper {
    public static final int CODE_SCREENSHOT = 10105;

    private PermissionHelper() {
    }

    private static String permission(int code) {
        return code == CODE_SCREENSHOT ? Manifest.permission.WRITE_EXTERNAL_STORAGE : null;
    }

    /** The permission of this code is not granted yet, so it has to be asked for. */
    public static boolean checkPermission(Activity activity, int code) {
        String p = permission(code);
        return p != null && activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, int code) {
        String p = permission(code);
        if (p != null) {
            activity.requestPermissions(new String[]{p}, code);
        }
    }

    /** The first-use guide of this code (GuideHelper) has not been seen yet. */
    public static boolean shouldShowGuide(android.content.Context context, int code) {
        return !PreferenceStore.getBoolean(context, "guide_" + code, false);
    }

    public static void setGuideShown(android.content.Context context, int code) {
        PreferenceStore.putBoolean(context, "guide_" + code, Boolean.TRUE);
    }
}
