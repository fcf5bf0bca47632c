package common;

import java.util.Locale;

/** A byte count as megabytes with one decimal, e.g. 1258291 as "1.2M". */
public final class SizeFormatter {

    private SizeFormatter() {
    }

    public static String format(long bytes) {
        return String.format(Locale.US, "%.1fM", bytes / 1048576f);
    }
}
