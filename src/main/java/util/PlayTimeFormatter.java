package util;

/**
 * A play position in seconds as the note shows it: "mm:ss", or "h:mm:ss" from one hour on. A
 * negative one (-1, no play time) is given back as it came, the form the note lists check.
 */
public final class PlayTimeFormatter {
    private PlayTimeFormatter() {
    }

    public static String format(String seconds) {
        long s;
        try {
            s = Long.parseLong(seconds.trim());
        } catch (RuntimeException e) {
            return seconds;
        }
        if (s < 0) {
            return seconds;
        }
        long h = s / 3600, m = s / 60 % 60, sec = s % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, sec) : String.format("%02d:%02d", m, sec);
    }
}
