/*
 * Builds the request on the calling thread, then runs the HTTP exchange on a shared thread pool
 * and posts the outcome to the main thread. Settings come from BaseRequest's timeouts and
 * User-Agent. Subclasses change only method() and body(), which execute calls on the worker
 * thread. The whole answer is read into memory, then handed back as text or parsed with Gson.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.ResponseCallback2;

/** An HTTP GET (the base of the other verbs) with query parameters whose JSON answer is parsed into a class and handed back on the main thread. */
public class GetRequest extends BaseRequest {

    /**
     * A cached pool, so several requests can run at once, each on a pooled or new thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String url;
    /**
     * Insertion order is kept, so query parameters appear in the order added; adding a key again
     * replaces its value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetRequest(Context context) {
    }

    public GetRequest url(String url) {
        this.url = url;
        return this;
    }

    /** The address is the host followed by the path (none: the host alone). */
    public GetRequest url(String host, String paths) {
        return url(paths == null ? host : host + paths);
    }

    public String getUrl() {
        return url;
    }

    public GetRequest addParams(String key, Object value) {
        // String.valueOf turns a null value into the text "null".
        params.put(key, String.valueOf(value));
        return this;
    }

    public Map<String, String> getUrlParams() {
        return params;
    }

    protected String method() {
        return "GET";
    }

    /** The form body sent (none for GET). */
    protected String body() {
        return null;
    }

    public <T> void execute(final Class<T> type, final ResponseCallback2<T> callback) {
        Uri.Builder b = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            b.appendQueryParameter(e.getKey(), e.getValue());
        }
        final String full = b.build().toString();
        // Timing starts before the task is queued, so the reported time includes waiting for a
        // pool thread and for the main thread.
        final long start = System.currentTimeMillis();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the exchange fails before a status is received.
                int code = -1;
                T data = null;
                String error = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(full).openConnection();
                    c.setConnectTimeout(connectTimeout);
                    c.setReadTimeout(readTimeout);
                    if (userAgent != null) {
                        c.setRequestProperty("User-Agent", userAgent);
                    }
                    c.setRequestMethod(method());
                    String body = body();
                    if (body != null) {
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        c.getOutputStream().write(body.getBytes("UTF-8"));
                    }
                    code = c.getResponseCode();
                    // At status 400 or above the body comes from the error stream, which can be
                    // null, hence the check below.
                    InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    if (in != null) {
                        try (InputStream i = in) {
                            byte[] buf = new byte[4096];
                            for (int n; (n = i.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                            }
                        }
                    }
                    String text = out.toString("UTF-8");
                    // Asking for String.class returns the raw text. For other types, an empty
                    // answer makes Gson return null, which counts as a failure.
                    data = type == String.class ? type.cast(text) : new Gson().fromJson(text, type);
                } catch (IOException | RuntimeException e) {
                    error = String.valueOf(e);
                }
                final int fc = code;
                final T fd = data;
                final String fe = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        long spent = System.currentTimeMillis() - start;
                        Map<String, String> headers = Collections.emptyMap();
                        // Success needs exactly 200 and a non-null result: a 201 with a body, or a
                        // 404 whose error JSON parsed, both go to onFail together with the data.
                        // Headers are always an empty map.
                        if (fc == 200 && fd != null) {
                            callback.onSuccess(fc, fd, headers, false, spent, null);
                        } else {
                            callback.onFail(fc, fd, headers, false, spent, fe);
                        }
                    }
                });
            }
        });
    }
}
