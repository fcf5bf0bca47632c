/*
 * Stands in for Apache Cordova 3.x (org.apache.cordova, the web-view container the app embeds;
 * that version is not served on Maven Central): a plain WebView with the app-facing members the
 * screens call, no plugins.
 */
package org.apache.cordova;

import android.app.Activity;

public final class Config {
    private Config() {
    }

    /** Cordova reads its config.xml here; the stand-in has none. */
    public static void init(Activity activity) {
    }

    /** With no white list configured, every http(s) address is allowed. */
    public static boolean isUrlWhiteListed(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
