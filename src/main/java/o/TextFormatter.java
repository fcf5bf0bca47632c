/*
 * Turns chat text into styled text in which each emoji code, a bracketed cc, hh or zz followed by
 * two digits, is replaced by its picture span from EmojiHelper; null text gives an empty builder.
 */
package o;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Chat text with its emoji codes ([cc01] ...) shown as their pictures. */
public final class TextFormatter {
    private static final Pattern CODE = Pattern.compile("\\[(cc|hh|zz)\\d\\d\\]");

    private TextFormatter() {
    }

    public static SpannableStringBuilder format(Context context, String text) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        if (text == null) {
            return out;
        }
        Matcher m = CODE.matcher(text);
        // Tracing "hi[cc01]!": "hi" is copied, the code becomes its span (or stays as plain text
        // when EmojiHelper returns null), and "!" is copied after the loop.
        int last = 0;
        while (m.find()) {
            out.append(text, last, m.start());
            SpannableString emoji = EmojiHelper.getEmojiSpan(context, m.group());
            out.append(emoji != null ? emoji : m.group());
            last = m.end();
        }
        out.append(text, last, text.length());
        return out;
    }
}
