package o;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/** The screen's notch (display cutout), as the window reports it. */
public final class NotchUtils {
    private NotchUtils() {
    }

    private static DisplayCutout cutout(Activity activity) {
        if (activity == null) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public static boolean hasNotch(Activity activity) {
        return cutout(activity) != null;
    }

    /** The notch's depth in pixels (the larger side inset), 0 without one. */
    public static int getNotchSize(Activity activity) {
        DisplayCutout c = cutout(activity);
        if (c == null) {
            return 0;
        }
        return Math.max(Math.max(c.getSafeInsetLeft(), c.getSafeInsetRight()), c.getSafeInsetTop());
    }
}
