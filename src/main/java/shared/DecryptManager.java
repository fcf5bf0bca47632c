/*
 * Every public call except getEncryptionKey, setEncryptionKey and clearCache goes through post, a
 * blocking HttpURLConnection request with 15-second timeouts, or through file I/O, so callers
 * should run it on a background thread. post never throws: transport failures and empty answers
 * come back as OCSDecryptData with an error status. request writes the cache only for a good
 * answer. checkOfflineData reads the cached courseware id from that copy and sends it to the check
 * endpoint. encryptionKey is shared state that is sent with every decrypt request.
 */
package shared;

import com.google.gson.Gson;
import com.quavivik.ocs.decrypt.model.OCSDecryptData;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import common.ApiUrls;

/**
 * Fetches a cloud lesson's courseware and user sign from the decrypt service (POST
 * /ocs/v1/lesson/decrypt with uid, lessonId, key, userSign and tenantId), keeps
 * the last good answer per user and lesson in the app's files for offline play, and asks the
 * service whether such an offline copy is still current (/ocs/v1/lesson/offline-check).
 */
public class DecryptManager {

    public static final String DECRYPT_PATH = "/ocs/v1/lesson/decrypt";
    public static final String OFFLINE_CHECK_PATH = "/ocs/v1/lesson/offline-check";

    private static DecryptManager instance;
    private final Gson gson = new Gson();
    /**
     * Sent as the "key" field of each decrypt request, so set it before calling
     * requestDecryptData.
     */
    private String encryptionKey = "";

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized DecryptManager getInstance() {
        if (instance == null) {
            instance = new DecryptManager();
        }
        return instance;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String key) {
        encryptionKey = key;
    }

    public OCSDecryptData requestDecryptData(String uid, int lessonId, String userSign, String tenantId) {
        return request(uid, lessonId, userSign, tenantId, false);
    }

    /** As requestDecryptData, and the service records that the host is told of changes. */
    public OCSDecryptData requestDecryptDataWithNotify(String uid, int lessonId, String userSign, String tenantId) {
        return request(uid, lessonId, userSign, tenantId, true);
    }

    private OCSDecryptData request(String uid, int lessonId, String userSign, String tenantId, boolean notify) {
        // String values pass through enc; lessonId is an int and goes in as is, and notify is sent
        // as 1 or 0.
        OCSDecryptData result = post(DECRYPT_PATH, "uid=" + enc(uid) + "&lessonId=" + lessonId + "&key=" + enc(encryptionKey)
                + "&notify=" + (notify ? 1 : 0) + "&userSign=" + enc(userSign) + "&tenantId=" + enc(tenantId));
        // Only status 0 with data is cached, so a failed request leaves the previous offline copy
        // in place.
        if (result.status == 0 && result.data != null) {
            writeCache(uid, lessonId, gson.toJson(result));
        }
        return result;
    }

    /** The last good answer kept for offline play; DECRYPT_ERROR when there is none. */
    public OCSDecryptData getCachedDecryptData(String uid, int lessonId, String userSign, String tenantId) {
        File file = cacheFile(uid, lessonId);
        // A missing file, a read error or bad JSON all fall through to the DECRYPT_ERROR result.
        try (InputStream in = new FileInputStream(file)) {
            OCSDecryptData data = gson.fromJson(read(in), OCSDecryptData.class);
            if (data != null) {
                return data;
            }
        } catch (Exception e) {
            // no usable copy
        }
        return new OCSDecryptData(OCSPlayerErrors.DECRYPT_ERROR.toIntValue(), "no cached data");
    }

    /** Asks whether the offline copy is current: -994 when the courseware changed. */
    public OCSDecryptData checkOfflineData(String uid, int lessonId, String userSign, String tenantId) {
        OCSDecryptData cached = getCachedDecryptData(uid, lessonId, userSign, tenantId);
        // With no cached courseware, coursewareId 0 is sent.
        int coursewareId = cached.data != null && cached.data.courseware != null ? cached.data.courseware.coursewareId : 0;
        return post(OFFLINE_CHECK_PATH, "uid=" + enc(uid) + "&lessonId=" + lessonId + "&coursewareId=" + coursewareId
                + "&userSign=" + enc(userSign) + "&tenantId=" + enc(tenantId));
    }

    public void clearCache(String uid, int lessonId) {
        // The delete result is ignored, so clearing a lesson with no copy does nothing.
        cacheFile(uid, lessonId).delete();
    }

    private OCSDecryptData post(String path, String form) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ApiUrls.host() + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            OCSDecryptData data;
            // For status 400 and above the error stream is read, so a server error body can still
            // be parsed into OCSDecryptData.
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                data = gson.fromJson(read(in), OCSDecryptData.class);
            } finally {
                conn.disconnect();
            }
            // An empty body parses to null and becomes DECRYPT_ERROR; any exception (connect,
            // timeout, bad JSON) becomes NETWORK_UNAVAILABLE_ERROR carrying the exception text.
            return data != null ? data : new OCSDecryptData(OCSPlayerErrors.DECRYPT_ERROR.toIntValue(), "empty answer");
        } catch (Exception e) {
            return new OCSDecryptData(OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR.toIntValue(), String.valueOf(e));
        }
    }

    private File cacheFile(String uid, int lessonId) {
        // One file per user and lesson, e.g. uid "u1" and lesson 42 give ocs_decrypt/u1_42.json.
        File dir = new File(OCSRuntime.getInstance().getApplication().getFilesDir(), "ocs_decrypt");
        return new File(dir, uid + "_" + lessonId + ".json");
    }

    private void writeCache(String uid, int lessonId, String json) {
        File file = cacheFile(uid, lessonId);
        // mkdirs creates the folder on the first write; if the write fails, the partial file is
        // deleted so a later read does not parse a truncated copy.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            file.delete();
        }
    }

    private static String enc(String s) {
        try {
            // A null value becomes an empty parameter instead of failing.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads 4 KB chunks until the end of the stream, then decodes the whole body as UTF-8 at
        // once, so multi-byte characters split across chunks stay intact.
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toString("UTF-8");
    }
}
