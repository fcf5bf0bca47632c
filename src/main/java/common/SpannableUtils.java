package common;

/** Paging of the local lists. */
public final class SpannableUtils {

    private SpannableUtils() {
    }

    /** The row limit that shows pages 1..pageIndex of pageSize rows ("60" for page 3 of 20). */
    /** The player screens' window: full screen, kept on. */
    public static void applyWindowStyle(android.app.Activity activity) {
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
                | android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static String buildLimit(int pageIndex, int pageSize) {
        return String.valueOf(Math.max(pageIndex, 1) * pageSize);
    }

    /** Colours the first occurrence of part in text ("#RRGGBB"); nothing when it is not there. */
    public static void highlightText(android.text.SpannableString text, String part, String color) {
        int start = text.toString().indexOf(part);
        if (start < 0) {
            return;
        }
        text.setSpan(new android.text.style.ForegroundColorSpan(android.graphics.Color.parseColor(color)),
                start, start + part.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
