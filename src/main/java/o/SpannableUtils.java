package o;

/** Remembers that an article on the study home was opened (its title is then drawn as read). */
public final class SpannableUtils {

    private static boolean articleClicked;

    private SpannableUtils() {
    }

    public static void setArticleClicked(boolean clicked) {
        articleClicked = clicked;
    }

    public static boolean isArticleClicked() {
        return articleClicked;
    }

    /** Colours the text between each pair of positions ({start, end, start, end ...}). */
    public static void setColorSpan(android.text.SpannableString text, int[] positions, String color) {
        int value = android.graphics.Color.parseColor(color);
        for (int i = 0; i + 1 < positions.length; i += 2) {
            text.setSpan(new android.text.style.ForegroundColorSpan(value), positions[i], positions[i + 1],
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Whether a network connection is up. */
    public static boolean isNetworkAvailable(android.content.Context context) {
        return NetworkUtils2.isNetworkAvailable(context);
    }

    /** Whether the soft keyboard covers the activity's window. */
    public static boolean isKeyboardShowing(android.app.Activity activity) {
        return common.ForumPresenter.isKeyboardShown(activity.findViewById(android.R.id.content));
    }

    /** The height the soft keyboard takes from the activity's window. */
    public static int getKeyboardHeight(android.app.Activity activity) {
        return common.ForumPresenter.keyboardHeight(activity.findViewById(android.R.id.content));
    }

    public static String encodeFileToBase64(String path) {
        return encodeFile(path);
    }

    /** A file's bytes as Base64 text (no line breaks); "" when it can't be read. */
    public static String encodeFile(String path) {
        try {
            byte[] data = java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
            return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
        } catch (java.io.IOException | RuntimeException e) {
            return "";
        }
    }

    /** Colours every place where part occurs in text. */
    public static void highlight(android.text.SpannableString text, String part, String color) {
        if (part == null || part.isEmpty()) {
            return;
        }
        for (int at = text.toString().indexOf(part); at >= 0; at = text.toString().indexOf(part, at + part.length())) {
            text.setSpan(new android.text.style.ForegroundColorSpan(android.graphics.Color.parseColor(color)), at, at + part.length(),
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** The list cut into rows of size items (the last may be shorter); null for null. */
    public static <T> java.util.List<java.util.List<T>> split(java.util.List<T> list, int size) {
        if (list == null) {
            return null;
        }
        java.util.List<java.util.List<T>> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.size(); i += size) {
            rows.add(new java.util.ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return rows;
    }
}
