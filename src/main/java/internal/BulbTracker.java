package internal;

import android.content.Context;
import android.webkit.WebSettings;

import common.EnvironmentProvider;

/** The user agent of the small-bulbs pages: the system's, plus the app's name and version. */
public class BulbTracker {

    public static String buildUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context) + " HJApp/" + EnvironmentProvider.getInstance().getAppVersion();
    }
}
