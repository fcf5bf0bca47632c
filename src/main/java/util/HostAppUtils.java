package util;

import android.content.Context;

/** The package of the app that hosts the note screens. */
public final class HostAppUtils {
    private HostAppUtils() {
    }

    public static String getHostPackageName(Context context) {
        return context.getApplicationContext().getPackageName();
    }
}
