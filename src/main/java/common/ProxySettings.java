package common;

import android.content.Context;

/** The "high-speed mode" switch (web pages through the acceleration proxy), kept in the preferences. */
public final class ProxySettings {
    public static final String KEY_PROXY_ENABLED = "proxy_enabled";

    private ProxySettings() {
    }

    public static boolean isProxyEnabled(Context context) {
        return PreferenceUtils.getBoolean(context, KEY_PROXY_ENABLED, false);
    }
}
