/*
 * Converts dp to pixels by multiplying by the display density and rounding to the nearest pixel;
 * the other dp methods all delegate to dip2px, and two more read the screen size in pixels.
 */
package o;

import android.content.Context;

/** dp to pixel conversions with the display's density. */
public class DensityUtils {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 10 dp at density 2.75 gives 27.5 + 0.5, cast to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
