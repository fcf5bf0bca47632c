/*
 * Converts dp and sp sizes to pixels with the given context's display metrics and reads the screen
 * and status-bar sizes; every conversion adds 0.5 before the int cast, so positive values round to
 * the nearest pixel.
 */
package o;

import android.content.Context;

/** Screen sizes and units. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // At density 2.75, 10dp gives 27.5 + 0.5 = 28.0, which the cast turns into 28 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity also follows the user's font size setting, so text sizes grow with it.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The status bar's height in pixels (0 when the system does not say). */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
