/*
 * Returns the current display width and height, in pixels, as a two-element array.
 */
package o;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen size in pixels: {width, height}. */
public final class ScreenHelper {

    private ScreenHelper() {
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
