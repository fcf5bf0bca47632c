/*
 * Returns the display width in pixels from the current metrics.
 */
package o;

import android.content.Context;

/** Screen sizes. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
