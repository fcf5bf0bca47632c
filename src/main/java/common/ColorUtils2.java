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

    /** A time in ms as mm:ss. */
    public static String formatTime(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A media element with no source is skipped. */
    /** h:mm:ss of a time in ms (for tracks of an hour or more). */
    public static String formatHourTime(int ms) {
        int seconds = ms / 1000;
        return String.format(java.util.Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static boolean isSkippable(String url) {
        return TextUtils.isEmpty(url);
    }
}
