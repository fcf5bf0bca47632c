package o;

import android.graphics.Color;
import android.text.TextUtils;

/** Colour texts ("#rrggbb", "#aarrggbb") to colour ints. */
public final class ColorUtils {

    private ColorUtils() {
    }

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    /** A missing or unreadable colour text gives the fallback. */
    public static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
