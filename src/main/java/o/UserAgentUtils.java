package o;

import android.content.Context;
import android.webkit.WebSettings;

/** The user agent of the app's web pages: the system's, marked with the app. */
public final class UserAgentUtils {

    private UserAgentUtils() {
    }

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context) + " " + getUserAgentPrefix();
    }

    /** The app's own mark, put before the web view's user agent. */
    public static String getUserAgentPrefix() {
        return "hjclass/android";
    }
}
