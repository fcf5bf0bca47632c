/*
 * Sends the file as the single part of a multipart body, on its own thread. The body is a header
 * naming the form field and the file, then the file's bytes in 8 KB chunks, then the closing
 * boundary. Progress counts only the file's bytes, not the framing, and is posted to the main
 * thread after each chunk. After the body is closed, the response code is checked; a 200 body is
 * read whole as UTF-8 and passed to onSuccess, and any exception posts its message to onFail.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Uploads a recording (multipart/form-data, field "file") off the main thread; onSuccess gets the
 * server's answer, onProgress the bytes sent, onFail the reason. The callbacks run on the main thread.
 */
public final class AudioUploader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AudioUploader() {
    }

    public static void upload(final String url, final String path, final Function1<? super String, Unit> onSuccess,
                              final Function1<? super Long, Unit> onProgress, final Function1<? super String, Unit> onFail) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Built from the current time, e.g. "----voice" followed by the millisecond count;
                // it marks where the part starts and ends in the body.
                String boundary = "----voice" + System.currentTimeMillis();
                File file = new File(path);
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    long sent = 0;
                    try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
                        // Part header: the opening boundary line, a disposition with the file's
                        // own name, the content type audio/mp4, then the blank line that separates
                        // the headers from the content.
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                                + file.getName() + "\"\r\nContent-Type: audio/mp4\r\n\r\n").getBytes("UTF-8"));
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            sent += n;
                            final long soFar = sent;
                            MAIN.post(() -> onProgress.invoke(soFar));
                        }
                        // The CRLF ends the file content, and the trailing "--" marks the last
                        // part, which closes the form.
                        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
                    }
                    // The output stream is already closed by the try-with-resources above;
                    // getResponseCode then completes the request and waits for the reply.
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + code);
                    }
                    final String body;
                    try (InputStream in = conn.getInputStream()) {
                        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        // Reads until the end of the stream (-1), holding the whole reply in
                        // memory.
                        while ((n = in.read(buf)) > 0) {
                            bytes.write(buf, 0, n);
                        }
                        body = bytes.toString("UTF-8");
                    }
                    MAIN.post(() -> onSuccess.invoke(body));
                } catch (final Exception e) {
                    // No file is touched on failure; the recording stays at path.
                    MAIN.post(() -> onFail.invoke(String.valueOf(e.getMessage())));
                }
            }
        }, "voice-upload").start();
    }
}
