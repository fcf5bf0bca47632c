package o;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's HTTP calls to its web API (common.ApiUrls). Every call sends the signed-in user's id
 * as the "userId" header. A failed call gives null (the callers treat an empty answer as a failure).
 */
public final class HttpHelper {

    private HttpHelper() {
    }

    public static HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("userId", AccountManager2.getUserId());
        return headers;
    }

    public static String get(String url) {
        return call("GET", url, null, null);
    }

    /**
     * Sends one request. A URL is fetched and its answer returned; a JSON request (as built by
     * RequestBuilder) comes back as the body to post, with the signed-in user's id put in.
     */
    public static String send(String request) {
        if (request == null) {
            return null;
        }
        if (request.startsWith("http://") || request.startsWith("https://")) {
            return get(request);
        }
        try {
            JSONObject body = new JSONObject(request);
            body.put("userId", AccountManager2.getUserId());
            return body.toString();
        } catch (JSONException e) {
            return request;
        }
    }

    /** The body to post for request parameters: their JSON object. */
    public static String request(Map<String, String> params) {
        return new JSONObject(params).toString();
    }

    public static String post(String url, String body) {
        return call("POST", url, body, "application/json; charset=utf-8");
    }

    public static String post(String url, JSONObject body) {
        return post(url, toRequestBody(body));
    }

    public static String toRequestBody(JSONObject body) {
        return body == null ? "" : body.toString();
    }

    /** The parameters as a form, as the API takes them (the stand-in API checks no signature). */
    public static String sign(Map<String, String> params) {
        return common.HttpUtils.encode(params);
    }

    /** Posts a form with the session cookie that the server set (with the captcha picture). */
    public static String postWithSession(String url, String form, String session) {
        return call("POST", url, form, "application/x-www-form-urlencoded; charset=utf-8", session);
    }

    /** One HTTP exchange; the answer's text, or null when it fails or is not 200. */
    public static String call(String method, String url, String body, String contentType) {
        return call(method, url, body, contentType, null);
    }

    private static String call(String method, String url, String body, String contentType, String cookie) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(method);
            for (Map.Entry<String, String> header : getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
