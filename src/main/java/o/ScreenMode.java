package o;

import android.content.res.Resources;

/** dp to pixels with the system density. */
public class ScreenMode {
    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
