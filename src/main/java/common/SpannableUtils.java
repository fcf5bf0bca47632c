package common;

/** Paging of the local lists. */
public final class SpannableUtils {

    private SpannableUtils() {
    }

    /** The row limit that shows pages 1..pageIndex of pageSize rows ("60" for page 3 of 20). */
    public static String buildLimit(int pageIndex, int pageSize) {
        return String.valueOf(Math.max(pageIndex, 1) * pageSize);
    }
}
