package o;

import android.content.Context;

import common.NetworkUtils;

/** Whether web pages go through the web acceleration proxy: it speeds up mobile networks only. */
public final class DeviceChecker {

    private DeviceChecker() {
    }

    public static boolean isSupported(Context context) {
        return NetworkUtils.isMobileNetwork(context);
    }

    public static boolean needsProxy(Context context) {
        return isSupported(context);
    }
}
