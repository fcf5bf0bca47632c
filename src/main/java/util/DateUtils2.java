package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A time in ms as the notes keep it: yyyy-MM-dd HH:mm:ss. */
public final class DateUtils2 {
    private DateUtils2() {
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    public static String format(long millis) {
        return formatTime(millis);
    }

    public static String formatDate(long millis) {
        return formatTime(millis);
    }
}
