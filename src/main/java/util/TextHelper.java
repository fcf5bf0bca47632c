/*
 * True when the text is neither null nor of zero length, via TextUtils.isEmpty.
 */
package util;

import android.text.TextUtils;

/** Text checks. */
public final class TextHelper {

    private TextHelper() {
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }
}
