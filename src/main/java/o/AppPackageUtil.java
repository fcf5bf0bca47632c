package o;

import android.content.Context;

/** The app's own package name, for components named by class name. */
public final class AppPackageUtil {

    private AppPackageUtil() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
