/*
 * Runs each download on its own named thread. download registers a task with a fresh id and
 * reports that id to the caller before any network work starts, then streams the response into a
 * side file and renames it to the target path. Progress and completion go through the main-thread
 * Handler to every listener registered when the event runs. Listeners and tasks sit in
 * copy-on-write lists, so any thread may change them while another iterates. A non-200 answer, an
 * I/O error or a failed rename removes the task, and listeners hear nothing of that failure.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import com.quavivik.download.model.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads app packages off the main thread: each task writes "path.dl" and renames it to its path
 * when whole; the listeners hear its progress and its end on the main thread. The tasks are kept
 * (running, then done) for queries; a failed one is dropped and leaves no file.
 */
public class AppDownloadManager {

    private static final AppDownloadManager INSTANCE = new AppDownloadManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Ids start at 1 and rise by one per call; getAndIncrement keeps them unique when several
     * threads call download at once.
     */
    private final AtomicInteger nextId = new AtomicInteger(1);
    /**
     * Copy-on-write, so getTasks can return this live list while worker threads remove failed
     * tasks; a reader iterates a snapshot and never sees a concurrent-modification error.
     */
    private final List<DownloadInfo> tasks = new CopyOnWriteArrayList<>();

    public static AppDownloadManager getInstance() {
        return INSTANCE;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** The tasks started in this run, running or done. */
    public List<DownloadInfo> getTasks() {
        return tasks;
    }

    public void download(final DownloadRequest request, DownloadIdCallback callback) {
        final DownloadInfo info = new DownloadInfo(nextId.getAndIncrement(), request.url, request.path);
        tasks.add(info);
        // The id is delivered on the calling thread before the worker thread starts, so the caller
        // knows the id before any listener event for it can arrive.
        callback.onDownloadId(info.getId());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(request.path);
                File part = new File(request.path + ".dl");
                // getParentFile is null for a bare file name; then no folder is created.
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(request.url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (conn.getResponseCode() != 200) {
                        tasks.remove(info);
                        return;
                    }
                    // getContentLength gives -1 when the server sends no length; the loop then
                    // reports the bytes so far as the total, e.g. 3000 bytes read gives
                    // setBytes(3000, 3000).
                    long total = conn.getContentLength();
                    long done = 0;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        // read returns -1 at the end of the stream, which ends the loop.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            info.setBytes(done, total > 0 ? total : done);
                            // One progress event per chunk of at most 8192 bytes, so a 20000-byte
                            // body gives at least three events.
                            post(false, info);
                        }
                    }
                    // The streams are already closed here, so the whole body is on disk before the
                    // file takes its final name; a reader of the target path never sees a partial
                    // file.
                    if (part.renameTo(target)) {
                        info.setStatus(DownloadInfo.STATUS_SUCCESS);
                        post(true, info);
                    } else {
                        tasks.remove(info);
                        // The .dl file is removed as well, so a failed task leaves nothing behind.
                        part.delete();
                    }
                } catch (IOException e) {
                    tasks.remove(info);
                    part.delete();
                } finally {
                    // conn stays null when the URL or openConnection throws.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "AppDownload-" + info.getId()).start();
    }

    /**
     * Listeners are read when the runnable runs on the main thread, not when it is posted, so one
     * added in between still receives the event.
     */
    private void post(final boolean complete, final DownloadInfo info) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : listeners) {
                    if (complete) {
                        l.onComplete(info);
                    } else {
                        // Progress is delivered as a one-element array.
                        l.onProgress(new DownloadInfo[]{info});
                    }
                }
            }
        });
    }
}
