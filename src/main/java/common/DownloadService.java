/*
 * Holds each task in a map by task id and hands queued ones to a single worker thread. enqueue and
 * resumeTask mark a task queued and schedule it; download then moves it to running and on to
 * success or failed. pauseTask only rewrites the status field, which the worker checks between
 * reads. changed writes the row with store and sends onProgress; onEnqueue and onInProgress each
 * follow a direct store, and onComplete follows success. resumeTask rebuilds tasks that are
 * missing from memory out of the table.
 */
package common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.hj.download.TaskEvent;
import com.hj.download.TaskValues;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The lesson download service: it downloads the queued lesson files one at a time over HTTP
 * (resuming a partial file), unpacks each finished one into its lesson folder, keeps each task's
 * status and sizes in the download table (ClassProviderUris.DOWNLOAD_URI), and reports every
 * change to the registered callbacks.
 */
public class DownloadService {

    /**
     * These status codes are stored in download_status and sent in events. DownloadController maps
     * them to button actions, and only 200 counts as downloaded.
     */
    public static final int STATUS_QUEUED = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_FAILED = 196;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_PAUSED = 203;

    private static final class Task {
        final ContentValues values;
        /**
         * volatile because pauseTask writes it on the caller's thread while the worker reads it
         * between buffers.
         */
        volatile int status;
        long downloaded;
        /**
         * total is -1 while the server has given no length; getFileSize reports that as 0.
         */
        long total;

        Task(ContentValues values) {
            this.values = values;
        }

        String id() {
            return values.getAsString("task_id");
        }
    }

    private final Context context;
    /**
     * There is one worker thread, so queued tasks download strictly one after another, in
     * scheduling order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final List<DownloadCallback> callbacks = new CopyOnWriteArrayList<>();

    public DownloadService(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerCallback(DownloadCallback callback) {
        // A callback that is already registered is not added twice.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(DownloadCallback callback) {
        callbacks.remove(callback);
    }

    /** Queues each file of the request for download. */
    public void enqueue(TaskValues request) {
        for (ContentValues values : request.getValues()) {
            Task task = new Task(values);
            task.status = STATUS_QUEUED;
            // A task whose id is already present is replaced by the new task.
            tasks.put(task.id(), task);
            store(task);
            for (DownloadCallback c : callbacks) {
                c.onEnqueue(event(task));
            }
            schedule(task);
        }
    }

    /** Records the files of the request that are already complete on disk. */
    public void addDownloadedTasks(TaskValues request) {
        for (ContentValues values : request.getValues()) {
            Task task = new Task(values);
            File file = new File(values.getAsString("file_path"));
            // Both sizes come from the file as it is on disk. The task goes straight to success
            // with one progress event and one complete event.
            task.downloaded = file.length();
            task.total = file.length();
            task.status = STATUS_SUCCESS;
            tasks.put(task.id(), task);
            store(task);
            TaskEvent event = event(task);
            for (DownloadCallback c : callbacks) {
                c.onProgress(event);
                c.onComplete(event);
            }
        }
    }

    /** Stops a queued or running download; what was written stays for resumeTask. */
    public void pauseTask(String taskId) {
        Task task = tasks.get(taskId);
        // Only the status changes here. A running worker notices it at its next read and stops,
        // leaving the partial file in place.
        if (task != null && (task.status == STATUS_QUEUED || task.status == STATUS_RUNNING)) {
            task.status = STATUS_PAUSED;
            changed(task);
        }
    }

    /** Queues a paused or failed download again, from where it stopped. */
    public void resumeTask(String taskId) {
        Task task = tasks.get(taskId);
        if (task == null) {
            // A task that is not held in memory is rebuilt from its table row; if there is no row,
            // nothing happens.
            task = fromStore(taskId);
            if (task == null) {
                return;
            }
            tasks.put(taskId, task);
        }
        // Queued, running or finished tasks are left alone, so a second resume does not schedule
        // the task twice.
        if (task.status == STATUS_PAUSED || task.status == STATUS_FAILED) {
            task.status = STATUS_QUEUED;
            changed(task);
            schedule(task);
        }
    }

    /** The file that a task writes, or null for an unknown task. */
    public String getFilePath(String taskId) {
        Task task = tasks.get(taskId);
        return task == null ? null : task.values.getAsString("file_path");
    }

    /** The whole size of a task's file in bytes as far as known; 0 for an unknown task. */
    public int getFileSize(String taskId) {
        Task task = tasks.get(taskId);
        return task == null ? 0 : (int) Math.max(task.total, 0);
    }

    /** Writes a known task's status and sizes into the download table again. */
    void storeTask(String taskId) {
        Task task = tasks.get(taskId);
        if (task != null) {
            store(task);
        }
    }

    private void schedule(final Task task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    private void download(Task task) {
        // A task paused while it waited in the executor is skipped here; resumeTask schedules it
        // again.
        if (task.status != STATUS_QUEUED) {
            return;
        }
        task.status = STATUS_RUNNING;
        store(task);
        for (DownloadCallback c : callbacks) {
            c.onInProgress(event(task));
        }
        File file = new File(task.values.getAsString("file_path"));
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            // Resumes from whatever is on disk: with 300 bytes present, the request asks for
            // bytes=300-, and a 206 reply of 700 bytes gives a total of 1000.
            task.downloaded = file.exists() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(task.values.getAsString("task_url")).openConnection();
            if (task.downloaded > 0) {
                connection.setRequestProperty("Range", "bytes=" + task.downloaded + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // A 200 reply means the whole file is being sent again, so the count restarts at 0 and
            // the file is overwritten rather than appended to.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                task.downloaded = 0;
            }
            long length = connection.getContentLengthLong();
            task.total = length < 0 ? -1 : task.downloaded + length;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(file, append)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // A pause between reads stops the download here; the return still closes both
                    // streams, and the finally block disconnects.
                    if (task.status != STATUS_RUNNING) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    task.downloaded += n;
                    // changed runs after every read of up to 64 KB, so each read costs a table
                    // update and a progress event.
                    changed(task);
                }
            }
            if (task.status != STATUS_RUNNING) {
                return;
            }
            // The archive is unpacked before the status becomes success, so success implies the
            // lesson folder has been filled. An unpack error lands in the catch as a failure.
            unpack(file, new File(DownloadHelper.getLessonDir(task.values.getAsString("plus_info_1"),
                    task.values.getAsString("plus_info_2"))));
            task.total = task.downloaded;
            task.status = STATUS_SUCCESS;
            changed(task);
            for (DownloadCallback c : callbacks) {
                c.onComplete(event(task));
            }
        } catch (IOException e) {
            // A failure after a pause keeps the paused status, so the task can still be resumed.
            if (task.status == STATUS_RUNNING) {
                task.status = STATUS_FAILED;
                changed(task);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Unpacks a downloaded lesson archive into the lesson's folder (a file that is no zip gives nothing). */
    private static void unpack(File zip, File dir) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                // An entry whose canonical path is not inside the lesson folder is skipped.
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (FileOutputStream o = new FileOutputStream(out)) {
                    // ZipInputStream.read stops at the end of the current entry, so this loop
                    // copies exactly one entry.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        o.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    private void changed(Task task) {
        store(task);
        TaskEvent event = event(task);
        for (DownloadCallback c : callbacks) {
            c.onProgress(event);
        }
    }

    private TaskEvent event(Task task) {
        TaskEvent event = new TaskEvent();
        event.taskId = task.id();
        // uid and taskId are both the task id; totalSize and fileSize both carry total.
        event.uid = task.id();
        event.classId = task.values.getAsString("plus_info_1");
        event.lessonId = task.values.getAsString("plus_info_2");
        event.status = task.status;
        event.downloadedSize = task.downloaded;
        event.totalSize = task.total;
        event.fileSize = task.total;
        return event;
    }

    private void store(Task task) {
        ContentValues row = new ContentValues();
        row.put("download_status", task.status);
        row.put("downloaded_size", task.downloaded);
        row.put("file_size", task.total);
        row.put("task_id", task.id());
        row.put("task_url", task.values.getAsString("task_url"));
        row.put("file_path", task.values.getAsString("file_path"));
        // Only an update is issued, never an insert. It is keyed by user, class and lesson, taken
        // from plus_info_3, plus_info_1 and plus_info_2.
        context.getContentResolver().update(ClassProviderUris.DOWNLOAD_URI, row,
                "user_id=? and class_id=? and lesson_id=?",
                new String[]{task.values.getAsString("plus_info_3"), task.values.getAsString("plus_info_1"),
                        task.values.getAsString("plus_info_2")});
    }

    private Task fromStore(String taskId) {
        String classId = DownloadHelper.getClassIdFromTaskId(taskId);
        // The task id is classId_lessonId split at the first underscore, so 12_345 gives class 12
        // and lesson 345.
        String lessonId = taskId.substring(classId.length() + 1);
        try (Cursor c = context.getContentResolver().query(ClassProviderUris.DOWNLOAD_URI,
                new String[]{"user_id", "download_url", "task_url", "file_path", "downloaded_size", "download_status"},
                "class_id=? and lesson_id=?", new String[]{classId, lessonId}, null)) {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            ContentValues values = new ContentValues();
            values.put("task_id", taskId);
            String url = c.getString(c.getColumnIndex("task_url"));
            // When the row has no task_url or file_path yet, these fall back to the record's
            // download_url and the standard lesson path.
            values.put("task_url", url != null ? url : c.getString(c.getColumnIndex("download_url")));
            String path = c.getString(c.getColumnIndex("file_path"));
            values.put("file_path", path != null ? path : DownloadHelper.getFilePath(classId, lessonId));
            values.put("plus_info_1", classId);
            values.put("plus_info_2", lessonId);
            values.put("plus_info_3", c.getString(c.getColumnIndex("user_id")));
            Task task = new Task(values);
            task.downloaded = c.getLong(c.getColumnIndex("downloaded_size"));
            int status = c.getInt(c.getColumnIndex("download_status"));
            // Any stored status other than success comes back as paused, including queued or
            // running, so resumeTask will queue the task.
            task.status = status == STATUS_SUCCESS ? STATUS_SUCCESS : STATUS_PAUSED;
            return task;
        }
    }
}
