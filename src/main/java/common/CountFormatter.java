package common;

import android.content.Context;

import java.util.Locale;

/** A count as the live screens show it: as is below ten thousand, else in 万 with one decimal ("1.2万"). */
public final class CountFormatter {
    private CountFormatter() {
    }

    public static String format(Context context, int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.US, "%.1f万", count / 10000f);
    }
}
