package common;

import android.graphics.Color;
import android.text.TextUtils;

/** Colour strings of the courseware (#RRGGBB or #AARRGGBB). */
public final class ColorUtils2 {
    private ColorUtils2() {
    }

    /** No colour given. */
    public static boolean isEmpty(String color) {
        return TextUtils.isEmpty(color);
    }

    /** A colour Color.parseColor reads. */
    public static boolean isValidColor(String color) {
        if (isEmpty(color)) {
            return false;
        }
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
