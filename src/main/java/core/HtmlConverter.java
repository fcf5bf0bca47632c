package core;

import android.text.Html;
import android.text.Spanned;

/** Turns the lesson's Flash-style HTML into HTML that TextView renders. */
public class HtmlConverter {

    /** Drops the TEXTFORMAT wrappers; the rest is kept. */
    public static String convert(String html) {
        return html == null ? null : html.replaceAll("(?i)</?TEXTFORMAT[^>]*>", "");
    }

    /** The line spacing multiplier for a text scale: spacing is not scaled twice. */
    public static float formatSpacing(float textScale) {
        return 1.0f;
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }
}
