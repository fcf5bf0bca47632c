/*
 * Runs one GET on a new background thread and reads the whole body as UTF-8 JSON. It then posts
 * the outcome to a main-looper Handler, so the callback is called once and never on the worker
 * thread.
 */
package common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the server for a lesson's watermark image: GET /ocs/v1/lesson/watermark?lessonId=...
 * answering {"status":0,"data":{"url":...}}. The callback runs on the main thread.
 */
public final class WatermarkApi {

    public interface Callback {
        void onSuccess(String url);

        void onFailure(int code, String msg);
    }

    private WatermarkApi() {
    }

    public static void requestWatermark(Context context, final String lessonId, final Callback callback) {
        // This is built on the calling thread before the worker starts, and it targets the main
        // looper, so any thread may call requestWatermark.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String msg;
                String url = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(ApiUrls.host() + "/ocs/v1/lesson/watermark?lessonId="
                            + URLEncoder.encode(lessonId, "UTF-8")).openConnection();
                    // Status 400 and above reads the error stream, so a server error body is still
                    // parsed for its status and message.
                    InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    try {
                        while ((n = in.read(buf)) > 0) {
                            bos.write(buf, 0, n);
                        }
                    } finally {
                        conn.disconnect();
                        in.close();
                    }
                    JSONObject json = new JSONObject(bos.toString("UTF-8"));
                    code = json.optInt("status", -1);
                    msg = json.optString("message");
                    if (code == 0) {
                        // A status 0 without a data object throws here and ends in the catch,
                        // where it is reported as failure -1.
                        url = json.optJSONObject("data").optString("url");
                    }
                } catch (Exception e) {
                    // Any failure, from connecting to parsing, becomes code -1 with the exception
                    // text as the message.
                    code = -1;
                    msg = String.valueOf(e);
                }
                final int c = code;
                final String m = msg;
                final String u = url;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only status 0 counts as success; for example, {"status":2,"message":"x"}
                        // gives onFailure(2, "x").
                        if (c == 0) {
                            callback.onSuccess(u);
                        } else {
                            callback.onFailure(c, m);
                        }
                    }
                });
            }
        }).start();
    }
}
