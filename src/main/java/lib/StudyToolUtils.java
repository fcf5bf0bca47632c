package lib;

import android.content.Context;

import com.quavivik.studytool.view.StudyToolBaseView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

import common.ApiUrls;

/** The study tools' files: an app's file by type (0 its package, 1 its icon), where it is downloaded from (the API host), and whether a package is whole. */
public final class StudyToolUtils {

    /** The shown tool rows by app id. */
    public static final Map<String, StudyToolBaseView> itemViews = new HashMap<>();

    private StudyToolUtils() {
    }

    public static String fileName(String appId, int fileType) {
        return appId + (fileType == 1 ? ".png" : ".apk");
    }

    public static String getDownloadUrl(Context context, String appId, int fileType) {
        return ApiUrls.host() + "/api/app/" + fileName(appId, fileType);
    }

    /** A package is whole when it opens as the zip archive that an APK is. */
    public static boolean isApkValid(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        try (ZipFile zip = new ZipFile(path)) {
            return zip.size() > 0;
        } catch (IOException e) {
            return false;
        }
    }
}
