/*
 * Reads the screen size and the dp density from the display metrics of a context or of the
 * application. It also answers whether the layout is landscape by delegating to
 * LayoutParamsFactory. The instance methods and the static methods read the same metrics.
 */
package common;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/** Screen size and dp scaling. */
public final class ScreenUtils {
    private static final ScreenUtils INSTANCE = new ScreenUtils();

    private ScreenUtils() {
    }

    public static ScreenUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The width in pixels for the current orientation, so it swaps with the height when the device
     * turns.
     */
    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen's width (x) and height (y) in pixels. */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** dp to pixels, rounded up. */
    public int scaleSize(float dp) {
        DisplayMetrics dm = shared.OCSRuntime.getInstance().getApplication().getResources().getDisplayMetrics();
        // Rounds up so that a small non-zero dp never becomes 0 px. For example, 1 dp at density
        // 2.625 gives ceil(2.625) = 3, and 10 dp at 1.5 gives 15.
        return (int) Math.ceil(dp * dm.density);
    }

    public static boolean isLandscape() {
        return core.LayoutParamsFactory.isLandscape();
    }
}
