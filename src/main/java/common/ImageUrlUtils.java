package common;

import android.text.TextUtils;

/** Picture addresses as the server sends them. */
public final class ImageUrlUtils {

    private ImageUrlUtils() {
    }

    /** An http(s) address; the server sends "" or "null" for no picture. */
    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
