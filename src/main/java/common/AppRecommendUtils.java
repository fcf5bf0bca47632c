package common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quavivik.studytool.view.AppRecommendBaseView;

import java.util.HashMap;
import java.util.Map;

/** The recommended apps: whether one is installed, where its package is downloaded from (the API host) and its file name. */
public final class AppRecommendUtils {

    /** The shown app rows by package name. */
    public static final Map<String, AppRecommendBaseView> VIEW_MAP = new HashMap<>();

    private AppRecommendUtils() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getDownloadUrl(Context context, String packageName) {
        return ApiUrls.host() + "/api/app/" + packageName + ".apk";
    }

    public static String getApkFileName(Context context, String packageName) {
        return UrlUtils.getFileName(getDownloadUrl(context, packageName));
    }
}
