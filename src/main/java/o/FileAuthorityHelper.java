package o;

import android.content.Context;

/** The authority of the app's FileProvider. */
public class FileAuthorityHelper {
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
