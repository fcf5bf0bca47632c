package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Server dates ("yyyy-MM-dd", optionally with a time) as milliseconds, and as display dates. */
public final class DateUtils {

    private DateUtils() {
    }

    /** Milliseconds of the date; 0 when it is missing or does not parse. */
    public static long parseDate(String date) {
        if (date == null) {
            return 0;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim()).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0;
    }

    /** The day part "yyyy-MM-dd" of the date; the text itself when it does not parse. */
    public static String formatDate(String date) {
        long time = parseDate(date);
        return time == 0 ? date : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
    }
}
