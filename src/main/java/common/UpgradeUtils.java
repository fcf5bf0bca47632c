package common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Facts the upgrade check sends and uses: version code, channel, SDK level, storage and the exit action. */
public class UpgradeUtils {

    /** The broadcast sent when a forced upgrade fails and the app must close. */
    public static String getExitAction(Context context) {
        return context.getPackageName() + ".action.UPGRADE_EXIT";
    }

    /** The APK is kept in the app's own files, which are always there. */
    public static boolean isSdcardAvailable() {
        return true;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getChannel() {
        return EnvironmentProvider.getInstance().getChannel();
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
