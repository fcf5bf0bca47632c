package core;

/** Null-safe string helpers. */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    /** Line breaks of any platform become "\r\n"; tabs and non-breaking spaces become spaces. */
    public static String normalize(String s) {
        if (s == null) return null;
        return s.replace("\r\n", "\n").replace('\r', '\n').replace("\n", "\r\n")
                .replace('\t', ' ').replace('\u00a0', ' ');
    }

    /** The number, or 0 when s is not one. */
    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Seconds from "ss", "mm:ss" or "hh:mm:ss"; 0 when s is empty or not a time. */
    public static long parseSeconds(String s) {
        if (isEmpty(s)) return 0;
        long total = 0;
        try {
            for (String part : s.trim().split(":")) {
                total = total * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return total;
    }

    public static String valueOf(Object o) {
        return String.valueOf(o);
    }
}
