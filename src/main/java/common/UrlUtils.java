package common;

/**
 * Tells web addresses from local paths. A courseware resource is either an absolute http(s) url or
 * a path relative to the lesson; an HLS template url starts with "template://" and names its
 * template (see M3u8TemplateCache).
 */
public final class UrlUtils {

    public static final String TEMPLATE_SCHEME = "template://";

    private UrlUtils() {
    }

    public static boolean isNetworkUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isUrl(String url) {
        return isNetworkUrl(url);
    }

    public static boolean isRemoteUrl(String url) {
        return isNetworkUrl(url) || isTemplateUrl(url);
    }

    public static boolean isTemplateUrl(String url) {
        return url != null && url.startsWith(TEMPLATE_SCHEME);
    }

    /** The last path segment, without query. */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        String path = q < 0 ? url : url.substring(0, q);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
