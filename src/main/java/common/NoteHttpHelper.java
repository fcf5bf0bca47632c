/*
 * Builds url-encoded form bodies and posts them to the note service over HttpURLConnection.
 * prepareRequest wraps a JSON text with the signed-in user's token and id from NoteManager,
 * buildRequestBody encodes any map, and post sends the body and returns the reply text. Every
 * failure in post becomes an empty string, so callers test for "" instead of catching.
 */
package common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Form posts to the note service. */
public final class NoteHttpHelper {
    private NoteHttpHelper() {
    }

    /** The parameters as an url-encoded form body. */
    public static String buildRequestBody(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs follow the map's iteration order. A null value becomes an empty value, so
            // {k=null} encodes as "k=", and URLEncoder turns a space into "+".
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static String encodeParams(Map<String, String> params) {
        return buildRequestBody(params);
    }

    /** A request of the signed-in user carrying a JSON request as its data. */
    public static String prepareRequest(String content) {
        // The LinkedHashMap keeps token, user_id and data in this order in the body.
        java.util.Map<String, String> params = new java.util.LinkedHashMap<String, String>();
        params.put("token", com.quavivik.note.mgn.NoteManager.getInstance().getToken());
        params.put("user_id", com.quavivik.note.mgn.NoteManager.getInstance().getUserId());
        params.put("data", content);
        return buildRequestBody(params);
    }

    public static String request(String url, String body, Context context) {
        return post(url, body, context);
    }

    /** Posts the form body; the reply text, or "" when the request fails. */
    public static String post(String url, String body, Context context) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any status other than 200 yields "" without reading the reply body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) reply.write(buf, 0, n);
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            AppLogger.log("NoteHttpHelper", url + ": " + e);
            return "";
        } finally {
            // conn is still null when the URL could not be opened, so disconnect is guarded.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
