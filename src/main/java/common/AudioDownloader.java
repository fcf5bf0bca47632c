/*
 * Starts one thread per download, which streams a 200 response into path plus ".part" and then
 * renames that file to path. After each chunk, onProgress is posted with the running byte count
 * through a shared main-thread Handler. Success and failure are posted the same way, so all three
 * callbacks run on the main thread in the order posted. Any exception, including a non-200 code or
 * a failed rename, deletes the partial file and reports its message.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Downloads a voice to its cache file off the main thread; the callbacks run on the main thread. */
public final class AudioDownloader {
    private AudioDownloader() {
    }

    /**
     * Holds the static entry point. Its Handler is bound to the main looper when the class loads,
     * so download may be called from any thread.
     */
    public static final class Companion {
        private static final Handler MAIN = new Handler(Looper.getMainLooper());

        private Companion() {
        }

        /** onSuccess gets the file's path, onProgress the bytes so far, onFail the reason. */
        public static void download(final String url, final String path, final Function1<? super String, Unit> onSuccess,
                                    final Function1<? super Long, Unit> onProgress, final Function1<? super String, Unit> onFail) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File target = new File(path);
                    File part = new File(path + ".part");
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            // Any code but 200 is a failure, including other 2xx codes; the
                            // message carries the code, e.g. "HTTP 404".
                            throw new java.io.IOException("HTTP " + conn.getResponseCode());
                        }
                        long done = 0;
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                out.write(buf, 0, n);
                                done += n;
                                // Copied into a final local because the lambda cannot capture the
                                // changing done; each post carries the count at that moment.
                                final long soFar = done;
                                MAIN.post(() -> onProgress.invoke(soFar));
                            }
                        }
                        // A failed rename counts as a failure, and the catch below removes the
                        // .part file.
                        if (!part.renameTo(target)) {
                            throw new java.io.IOException("cannot keep " + path);
                        }
                        MAIN.post(() -> onSuccess.invoke(path));
                    } catch (final Exception e) {
                        part.delete();
                        // String.valueOf turns a null exception message into "null", so onFail
                        // always gets a non-null string.
                        MAIN.post(() -> onFail.invoke(String.valueOf(e.getMessage())));
                    }
                }
            }, "voice-download").start();
        }
    }
}
