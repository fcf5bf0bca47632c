/*
 * Talks to the barrage service over HttpURLConnection. init stores the service url, key and lesson
 * id in static fields, and every later load or send builds its request from them, so init must
 * come first. Each request runs on its own thread, parses the body with Gson into an HttpResponse
 * of the expected type and posts the outcome to the main looper.
 */
package o;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.bullethell.constants.BulletHellSort;
import com.quavivik.ocs.bullethell.http.HttpResponse;
import com.quavivik.ocs.bullethell.model.SendBulletHellResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import common.ApiUrls;

/**
 * The barrage service of a lesson: init names it (service url, key of the kind of lesson, lesson
 * id); load lists its barrages as a bilibili-style XML document (GET /lms/barrage/list); send
 * posts a new one (POST /lms/barrage/send). Answers come on the main thread.
 */
public final class BarrageLoader {
    /**
     * Static state shared by every call and every request thread; a later init changes only
     * requests built after it.
     */
    private static String baseUrl;
    private static String key;
    private static long id;

    private BarrageLoader() {
    }

    public static void init(String lmsUrl, String barrageKey, long lessonId) {
        // A url that is null or does not start with "http" is stored as null, so base() falls back
        // to the default host; a bare host name without a scheme is dropped this way.
        baseUrl = lmsUrl != null && lmsUrl.startsWith("http") ? lmsUrl : null;
        key = barrageKey;
        id = lessonId;
    }

    private static String base() {
        // A null or empty stored url means the app's default API host is used.
        return TextUtils.isEmpty(baseUrl) ? ApiUrls.host() : baseUrl;
    }

    public static void load(BulletHellSort sort, ResponseCallback<String> callback) {
        // A null sort sends an empty sort parameter. The key is URL-encoded and the id is a plain
        // number; key "a b" with id 7 and no sort gives list?key=a+b&id=7&sort=.
        request(base() + "/lms/barrage/list?key=" + enc(key) + "&id=" + id + "&sort=" + (sort == null ? "" : sort.name()),
                null, new TypeToken<HttpResponse<String>>() {}.getType(), callback);
    }

    public static void loadBarrage(BulletHellSort sort, ResponseCallback<String> callback) {
        load(sort, callback);
    }

    /** The barrages from the play time (ms) on; 0 lists them all. */
    public static void loadBarrage(BulletHellSort sort, ResponseCallback<String> callback, long time) {
        request(base() + "/lms/barrage/list?key=" + enc(key) + "&id=" + id + "&sort=" + (sort == null ? "" : sort.name())
                + "&from=" + time, null, new TypeToken<HttpResponse<String>>() {}.getType(), callback);
    }

    public static void send(Barrage barrage, ResponseCallback<SendBulletHellResult> callback) {
        // The form carries the service key and id plus the barrage's user, class, lesson, time and
        // text fields; playTime, colour and the other fields are not sent. Content and nickname
        // are encoded, and null ones are sent empty.
        String form = "key=" + enc(key) + "&id=" + id + "&userId=" + barrage.userId + "&classId=" + barrage.classId
                + "&lessonId=" + barrage.lessonId + "&time=" + barrage.time + "&content=" + enc(barrage.content)
                + "&nickname=" + enc(barrage.nickname);
        request(base() + "/lms/barrage/send", form, new TypeToken<HttpResponse<SendBulletHellResult>>() {}.getType(), callback);
    }

    /**
     * Null encodes as an empty string. UTF-8 is always supported by Java, so the catch only
     * satisfies the checked exception.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static <T> void request(final String url, final String form, final Type type, final ResponseCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResponse<T> response = null;
                String error;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // A form makes the request a POST with a url-encoded body; without one the
                    // connection stays a GET.
                    if (form != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(form.getBytes("UTF-8"));
                        }
                    }
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // A status of 400 or above reads the error stream, so the service's JSON error
                    // message can still be parsed.
                    try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                        byte[] buf = new byte[4096];
                        int n;
                        // Copies the whole body in 4 KB chunks until the stream ends.
                        while ((n = in.read(buf)) > 0) {
                            bos.write(buf, 0, n);
                        }
                    }
                    // An empty body makes Gson return null, which is reported as "empty answer";
                    // otherwise the answer's message becomes the failure text.
                    response = new Gson().fromJson(bos.toString("UTF-8"), type);
                    error = response == null ? "empty answer" : response.message;
                } catch (Exception e) {
                    // Any network, stream or parse failure leaves response null, so the callback
                    // gets -1 and the exception text.
                    error = String.valueOf(e);
                } finally {
                    if (conn != null) {
                        // Disconnects on success and failure alike, so the connection is not left
                        // open.
                        conn.disconnect();
                    }
                }
                final HttpResponse<T> r = response;
                final String msg = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback may be null; the request is still made and its answer
                        // dropped.
                        if (callback == null) {
                            return;
                        }
                        // Success needs both a parsed answer and isSuccess. A parsed answer that
                        // fails reports its own status and message.
                        if (r != null && r.isSuccess()) {
                            callback.onSuccess(r);
                        } else {
                            callback.onFailure(r == null ? -1 : r.status, msg);
                        }
                    }
                });
            }
        }).start();
    }
}
