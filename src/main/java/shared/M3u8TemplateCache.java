package shared;

import android.net.Uri;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import common.ApiUrls;
import common.UrlUtils;
import o.HttpHelper;

/**
 * The HLS playlists of cloud lessons kept for later playback: per lesson, the key or template it
 * plays with and its playlist url, in a folder per template (template://id/...) or per media host.
 */
public class M3u8TemplateCache {
    private static final M3u8TemplateCache INSTANCE = new M3u8TemplateCache();
    private File dir;

    public static M3u8TemplateCache getInstance() {
        return INSTANCE;
    }

    private File baseDir() {
        return new File(OCSRuntime.getInstance().getApplication().getFilesDir(), "ocs_m3u8");
    }

    /** The id of a template url: template://ID/... */
    public static String getTemplateId(String url) {
        String rest = url.substring(UrlUtils.TEMPLATE_SCHEME.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    public String getTemplateDir(String templateId) {
        return new File(baseDir(), templateId).getPath();
    }

    public void createTemplateDir(String path) {
        dir = new File(path);
        dir.mkdirs();
    }

    public void createDefaultTemplateDir(String host) {
        createTemplateDir(new File(baseDir(), Uri.parse(host).getHost() == null ? host : Uri.parse(host).getHost()).getPath());
    }

    /** Records what the lesson plays with in the folder made last. */
    public void cacheTemplate(String lessonId, String key, String url) {
        if (dir == null) {
            createTemplateDir(baseDir().getPath());
        }
        try (OutputStream out = new FileOutputStream(new File(dir, lessonId))) {
            out.write((key + "\n" + url).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Asks the server for the key that replaces an expired one; null when it gives none. */
    public String fetchKey(String oldKey) {
        String answer = HttpHelper.get(Uri.parse(ApiUrls.host() + "/ocs/v1/lesson/key").buildUpon()
                .appendQueryParameter("oldKey", oldKey == null ? "" : oldKey).build().toString());
        try {
            JSONObject root = new JSONObject(answer);
            return root.optInt("status", -1) == 0 ? root.getJSONObject("data").optString("key", null) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
