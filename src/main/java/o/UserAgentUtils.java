package o;

import android.content.Context;
import android.webkit.WebSettings;

/** The user agent of the app's web pages: the system's, marked with the app. */
public final class UserAgentUtils {

    private UserAgentUtils() {
    }

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context) + " hjclass/android";
    }
}
