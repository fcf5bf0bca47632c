/*
 * Encodes a query value with UTF-8 form encoding, where a space becomes "+".
 */
package o;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** UTF-8 URL encoding of a query value. */
public final class UrlEncoder {
    private UrlEncoder() {
    }

    public static String encode(String value) {
        // Null gives an empty string rather than failing.
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
