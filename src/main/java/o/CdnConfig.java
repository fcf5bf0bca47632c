package o;

import android.content.Context;

/** Whether web pages go through the acceleration proxy: the "high-speed mode" switch (common.ProxySettings). */
public final class CdnConfig {

    private CdnConfig() {
    }

    public static boolean isEnabled(Context context) {
        return common.ProxySettings.isProxyEnabled(context);
    }
}
