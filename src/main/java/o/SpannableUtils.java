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
}
