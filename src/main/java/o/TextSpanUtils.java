package o;

/** Where to mark a prompt: the start and end of its last number (e.g. the days in "晚3天完成"). */
public final class TextSpanUtils {

    private TextSpanUtils() {
    }

    /** {start, end} of the last run of digits, or null when the text has none. */
    public static int[] getSpanPositions(String text) {
        if (text == null) {
            return null;
        }
        int end = text.length();
        while (end > 0 && !Character.isDigit(text.charAt(end - 1))) {
            end--;
        }
        if (end == 0) {
            return null;
        }
        int start = end;
        while (start > 0 && Character.isDigit(text.charAt(start - 1))) {
            start--;
        }
        return new int[]{start, end};
    }

    /** {start, end} of every run of digits (e.g. the days and lessons behind), or null when the text has none. */
    public static java.util.List<int[]> getSpanRanges(String text) {
        if (text == null) {
            return null;
        }
        java.util.List<int[]> ranges = new java.util.ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            if (Character.isDigit(text.charAt(i))) {
                int start = i;
                while (i < text.length() && Character.isDigit(text.charAt(i))) {
                    i++;
                }
                ranges.add(new int[]{start, i});
            } else {
                i++;
            }
        }
        return ranges.isEmpty() ? null : ranges;
    }

    /** A count for display, capped: over max it shows as "max+" (e.g. 10000 with max 9999 is "9999+"). */
    public static String formatCount(int max, String count) {
        try {
            return Long.parseLong(count) > max ? max + "+" : count;
        } catch (NumberFormatException e) {
            return count;
        }
    }
}
