/*
 * Runs each request on its own new thread. HttpURLConnection sends the builder's url, method,
 * headers and body, the whole answer is read as UTF-8 text, and Gson parses it into the given
 * type. A Handler on the main looper then calls exactly one of the callback's two methods.
 */
package shared;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.quavivik.ocs.player.common.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends a request off the main thread and hands the JSON answer, read as the given
 * HttpResponse type, to the callback on the main thread: onSuccess for status 0, else onFailure.
 */
public final class HttpExecutor {
    private HttpExecutor() {
    }

    public static <T> void execute(final HttpRequestBuilder request, final ResponseCallback<T> callback, final Type type) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResponse<T> response = null;
                String error;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
                    // Method 1 is POST; any other value, including the unset 0, is GET.
                    conn.setRequestMethod(request.method == 1 ? "POST" : "GET");
                    for (Map.Entry<String, String> h : request.headers.entrySet()) {
                        conn.setRequestProperty(h.getKey(), h.getValue() == null ? "" : h.getValue());
                    }
                    if (request.body != null) {
                        conn.setDoOutput(true);
                        // The body's own content type replaces any Content-Type header set in the
                        // loop above, since setRequestProperty overwrites it.
                        conn.setRequestProperty("Content-Type", request.body.getContentType().getValue());
                        try (OutputStream out = conn.getOutputStream()) {
                            request.body.writeTo(out);
                        }
                    }
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Status 400 and above is read from the error stream, so a JSON error body
                    // still reaches Gson and its message.
                    try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            bos.write(buf, 0, n);
                        }
                    }
                    response = new Gson().fromJson(bos.toString("UTF-8"), type);
                    // The server's message is kept here but is only passed on when the parsed
                    // answer is not a success.
                    error = response == null ? "empty answer" : response.message;
                } catch (Exception e) {
                    // Any failure here, whether connecting, reading or parsing bad JSON, leaves
                    // response null, so the callback gets status -1 with the exception's text.
                    error = String.valueOf(e);
                }
                // Copied into finals so the main-thread runnable can capture them.
                final HttpResponse<T> r = response;
                final String msg = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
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
