package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A note's stored time (yyyy-MM-dd HH:mm:ss) as the detail shows it: MM-dd HH:mm this year, else yyyy-MM-dd. */
public final class DateFormatter {
    private DateFormatter() {
    }

    public static String format(String stored) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(stored);
            String year = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
            return stored.startsWith(year)
                    ? new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(date)
                    : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        } catch (Exception e) {
            return stored;
        }
    }
}
