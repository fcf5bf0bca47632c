package core;

import android.content.Context;

import java.util.Locale;

/** Numbers as the live room shows them: money with two decimals (from fen), counts over ten thousand in 万. */
public final class NumberFormatter {
    private NumberFormatter() {
    }

    public static String formatMoney(long fen) {
        return String.format(Locale.CHINA, "%.2f", fen / 100.0);
    }

    public static String formatCount(Context context, long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.CHINA, "%.1f万", count / 10000.0);
    }
}
