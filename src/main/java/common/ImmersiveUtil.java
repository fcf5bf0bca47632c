package common;

import android.content.Context;

/** Whether pages may draw under the status bar, and the status bar's height. */
public final class ImmersiveUtil {

    private ImmersiveUtil() {
    }

    public static boolean isImmersiveSupported() {
        return StatusBarUtils.isSupported();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
