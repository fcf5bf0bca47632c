/*
 * Converts dp to whole pixels, rounding to the nearest by adding 0.5 before the cast: 3dp at
 * density 1.5 is 4.5 + 0.5, which gives 5 px.
 */
package common;

import android.content.Context;

/** dp to pixels for the courseware player's views. */
public final class DimenUtil {
    private DimenUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
