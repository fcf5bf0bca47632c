package o;

import android.content.res.Resources;

/** dp to pixels with the system density. */
public class DimenUtils {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
