package o;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import common.HttpManager;
import common.RequestParams;

/** The API client of the class-center categories: the same synchronous calls as common.HttpManager, and one synchronous request. */
public class HttpClient extends HttpManager {

    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * One synchronous call (run it off the main thread): a POST of the JSON body (a GET without
     * one), the query appended to the address, the headers and time-out of params. The answer is
     * read as type (or as genericType when given; as text for String).
     */
    public static <T> T request(String url, Class<T> type, String body, Map<String, String> query, Type genericType,
                                Context context, RequestParams params) throws IOException {
        Uri.Builder b = Uri.parse(url).buildUpon();
        if (query != null) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                b.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        HttpURLConnection c = (HttpURLConnection) new URL(b.build().toString()).openConnection();
        if (params != null) {
            c.setConnectTimeout((int) params.timeoutMillis);
            c.setReadTimeout((int) params.timeoutMillis);
            if (params.headers != null) {
                for (Map.Entry<String, String> e : params.headers.entrySet()) {
                    c.setRequestProperty(e.getKey(), e.getValue());
                }
            }
        }
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        int code = c.getResponseCode();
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
        if (type == String.class) {
            return type.cast(text);
        }
        return new Gson().fromJson(text, genericType != null ? genericType : type);
    }
}
