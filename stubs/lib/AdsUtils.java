/* Stand-in for the ads SDK (ad serving), which can't be had: whether the advertised app is installed. */
package lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AdsUtils {
    /** The context the SDK was started with; never set here. */
    public static Context sContext;

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
