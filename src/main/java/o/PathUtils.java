package o;

import android.text.TextUtils;

import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.decrypt.model.CoursewareModel;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import java.io.File;

import common.ApiUrls;
import common.OCSManager;
import common.UrlUtils;

/**
 * Where a courseware resource is: a web url stays as it is; a relative name is a file in the
 * lesson's folder for a downloaded (or version "3") lesson, and a file on the element host for a
 * cloud lesson played online.
 */
public final class PathUtils {
    private static String mediaHost;
    private static String elementHost;

    private PathUtils() {
    }

    /** Takes the hosts of a cloud courseware (none for a local lesson: the API host is used). */
    public static void initHosts(CoursewareModel courseware) {
        mediaHost = courseware == null ? null : courseware.mediaHost;
        elementHost = courseware == null ? null : courseware.elementHost;
    }

    public static String getHost(HostType type) {
        String host = type == HostType.MEDIA ? mediaHost : elementHost;
        return TextUtils.isEmpty(host) ? ApiUrls.host() : host;
    }

    /** The lesson folder with a trailing slash (for none, an online lesson's: the element host's address). */
    public static String getMediaPath(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return getHost(HostType.ELEMENT) + "/";
        }
        File f = new File(dir);
        String path = f.isFile() ? f.getParent() : dir;
        return path.endsWith("/") ? path : path + "/";
    }

    public static String getBaseDir(String dir) {
        return getMediaPath(dir);
    }

    public static String getFileName(String url) {
        return UrlUtils.getFileName(url);
    }

    private static boolean isLocalLesson() {
        OCSItemEntity item = OCSManager.getInstance().getCurrentItem();
        return item != null && ("3".equals(item.mVersion) || !item.mIsOnline);
    }

    /** The file of a resource in the lesson's folder. */
    public static String getLocalPath(String url) {
        OCSItemEntity item = OCSManager.getInstance().getCurrentItem();
        return getMediaPath(item == null ? null : item.mMediaPath) + getFileName(url);
    }

    /** Where to load a resource from. */
    public static String getPath(String url) {
        if (TextUtils.isEmpty(url) || UrlUtils.isRemoteUrl(url)) {
            return url;
        }
        if (isLocalLesson()) {
            return getLocalPath(url);
        }
        return getHost(HostType.ELEMENT) + "/" + url;
    }

    /** As getPath, with local files as file:// urls (for the image loaders). */
    public static String resolvePath(String url) {
        String path = getPath(url);
        return TextUtils.isEmpty(path) || UrlUtils.isRemoteUrl(path) ? path : "file://" + path;
    }
}
