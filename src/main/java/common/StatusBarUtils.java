package common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** Immersive status bar: draws the activity under a transparent status bar and colours the bars. */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /** Bar colours can be set from Lollipop on. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Lets the window draw the system bar backgrounds itself. */
    public static void applyTransparency(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** Lays the content out under the status bar (transparent) or below it. */
    public static void setTransparent(Activity activity, boolean transparent) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        int layout = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(transparent ? flags | layout : flags & ~layout);
        if (transparent) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** Pads the content frame by the status bar, so the page does not slide under it. */
    public static void setFitsSystemWindows(Activity activity, boolean fits) {
        ViewGroup content = activity.getWindow().findViewById(android.R.id.content);
        if (content != null) {
            content.setFitsSystemWindows(fits);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** light: dark status bar icons (for a light status bar colour); otherwise light icons. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        android.view.View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    /** Applies the options set above: the window insets are dispatched again. */
    public static void applyConfig(Activity activity) {
        activity.getWindow().getDecorView().requestApplyInsets();
    }
}
