package o;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.model.ClassDownloadModel;
import com.quavivik.ocs.download.OCSDownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.ApiUrls;

/**
 * Downloads lessons: the server gives each lesson's file address (or refuses, with a reason),
 * the file is fetched into the app's files, and the lesson's row in tdownload (tclass_download)
 * follows its state: 190 waiting, 192 running, 305 done, 196 failed. Each change is reported to
 * the open screens through BaseActivity.notifyDownloadResult, keyed by the lesson id. The
 * download manager pauses (193), resumes and removes all of a user's unfinished lessons: only
 * the rows that it writes, not those that the older lesson lists add for DownloadService, which
 * stamp their add_time.
 */
public final class LessonDownloadManager {
    public static final int STATUS_WAITING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_DONE = 305;
    public static final int STATUS_FAILED = 196;
    /** Stopped by the user (pause all); resumeAll downloads it again. */
    public static final int STATUS_PAUSED = 193;

    private static final LessonDownloadManager INSTANCE = new LessonDownloadManager();
    /** Lessons (class/lesson) paused or removed: a queued one is skipped, a running one stops. */
    private static final java.util.Set<String> PAUSED = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LessonDownloadManager() {
    }

    public static LessonDownloadManager getInstance() {
        return INSTANCE;
    }

    /** Told when removeAll is done. */
    public interface Callback {
        void onFinish();
    }

    private static String key(String classId, String lessonId) {
        return classId + "/" + lessonId;
    }

    /** The user's lessons in the given states: class id, lesson id, address, file path. */
    private static List<String[]> lessonsIn(String userId, String states) {
        List<String[]> found = new ArrayList<>();
        android.database.Cursor c = ClassPorvider.getInstance().rawQuery(
                "select class_id, lesson_id, download_url, file_path from tclass_download where user_id=? and add_time is null"
                        + " and download_status in (" + states + ")", new String[]{userId});
        try {
            while (c.moveToNext()) {
                found.add(new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)});
            }
        } finally {
            c.close();
        }
        return found;
    }

    private static void setState(String userId, String classId, String lessonId, int status) {
        ContentValues values = new ContentValues();
        values.put("download_status", status);
        values.put("downloaded_size", 0);
        ClassPorvider.getInstance().update(common.ClassProviderUris.DOWNLOAD_URI, values,
                "user_id=? and class_id=? and lesson_id=?", new String[]{userId, classId, lessonId});
        BaseActivity.notifyDownloadResult(lessonId, status,
                new OCSDownloadInfo(DownloadStatusUtils.convertStatus(classId), status, 0, 0, 0));
    }

    /** Stops the user's waiting and running lessons (a partial file is dropped). */
    public void pauseAll() {
        String userId = AccountManager2.getUserId();
        for (String[] l : lessonsIn(userId, STATUS_WAITING + "," + STATUS_RUNNING)) {
            PAUSED.add(key(l[0], l[1]));
            setState(userId, l[0], l[1], STATUS_PAUSED);
        }
    }

    /** Queues the user's paused and failed lessons again. */
    public void resumeAll() {
        final String userId = AccountManager2.getUserId();
        final Context context = com.quavivik.hjclass.MainApplication.getContext();
        for (final String[] l : lessonsIn(userId, STATUS_PAUSED + "," + STATUS_FAILED)) {
            PAUSED.remove(key(l[0], l[1]));
            setState(userId, l[0], l[1], STATUS_WAITING);
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    download(context, userId, l[0], l[1], l[2]);
                }
            });
        }
    }

    /** Stops and forgets every lesson of the user that is not downloaded yet, with its file. */
    public void removeAll(Callback callback) {
        String userId = AccountManager2.getUserId();
        for (String[] l : lessonsIn(userId, STATUS_WAITING + "," + STATUS_RUNNING + "," + STATUS_PAUSED + "," + STATUS_FAILED)) {
            PAUSED.add(key(l[0], l[1]));
            if (l[3] != null) {
                new File(l[3]).delete();
            }
        }
        ClassPorvider.getInstance().delete(common.ClassProviderUris.DOWNLOAD_URI,
                "user_id=? and add_time is null and download_status in (?,?,?,?)", new String[]{userId,
                        String.valueOf(STATUS_WAITING), String.valueOf(STATUS_RUNNING), String.valueOf(STATUS_PAUSED),
                        String.valueOf(STATUS_FAILED)});
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** Marks a deleted lesson: queued, it is skipped; running, it stops. */
    public static void forget(String classId, String lessonId) {
        PAUSED.add(key(classId, lessonId));
    }

    /** The lessons the server refused, told once all were asked for. */
    public interface DownloadCallback {
        void onResult(List<DownloadResult.FailedLesson> failedLessons);
    }

    /** What a tap on one lesson did, by the lesson's state before it: 305 played, else downloaded. */
    public interface ActionCallback {
        void onAction(int state);
    }

    public static class DownloadResult {
        public static class FailedLesson {
            public String lessonId;
            public String lessonName;
            public String reason;
        }
    }

    /** Queues the lessons: asks for each one's address, reports refusals, then downloads the rest. */
    public static void startDownload(Activity activity, final String classId, final List<String> lessonIds,
                                     final DownloadCallback callback) {
        final Context context = activity.getApplicationContext();
        final String userId = AccountManager2.getUserId();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<DownloadResult.FailedLesson> failed = new ArrayList<>();
                List<String[]> queued = new ArrayList<>();
                for (String lessonId : lessonIds) {
                    String[] address = new String[4];
                    String reason = requestAddress(classId, lessonId, address);
                    if (reason != null) {
                        DownloadResult.FailedLesson f = new DownloadResult.FailedLesson();
                        f.lessonId = lessonId;
                        f.reason = reason;
                        failed.add(f);
                    } else {
                        PAUSED.remove(key(classId, lessonId));
                        saveState(userId, classId, lessonId, STATUS_WAITING, 0, parseLong(address[1]), address[0], null,
                                address[2], address[3]);
                        queued.add(new String[]{lessonId, address[0]});
                    }
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(failed);
                    }
                });
                for (String[] q : queued) {
                    download(context, userId, classId, q[0], q[1]);
                }
            }
        });
    }

    /** A tap on one lesson: a downloaded lesson opens, a waiting or running one is left, others download. */
    public static void startDownload(Activity activity, String classId, String lessonId, boolean fromPlayer,
                                     ActionCallback callback, String source) {
        int state = stateOf(AccountManager2.getUserId(), classId, lessonId);
        AppLogger.i("LessonDownloadManager", "lesson " + lessonId + " state " + state + " from " + source);
        if (state == STATUS_DONE) {
            Intent intent = new Intent();
            intent.setClassName(activity, "com.quavivik.hjclass.activity.OcsLessonDetailActivity");
            intent.putExtra("param_class_id", classId);
            intent.putExtra("param_lesson_id", lessonId);
            activity.startActivity(intent);
        } else if (state != STATUS_WAITING && state != STATUS_RUNNING) {
            List<String> one = new ArrayList<>();
            one.add(lessonId);
            startDownload(activity, classId, one, new DownloadCallback() {
                @Override
                public void onResult(List<DownloadResult.FailedLesson> failedLessons) {
                }
            });
        }
        if (callback != null) {
            callback.onAction(state);
        }
    }

    /** The state of the user's row for the lesson, 0 with none. */
    private static int stateOf(String userId, String classId, String lessonId) {
        ClassDownloadModel model = ClassDownloadHelper.getDownloadModel(userId, classId, lessonId);
        return model == null ? 0 : DownloadStatusUtils.convertStatus(model.downloadStatus);
    }

    /** The lesson's file address, size, lesson and class name into address; the server's reason when it refuses. */
    private static String requestAddress(String classId, String lessonId, String[] address) {
        try {
            String json = HttpText.get(ApiUrls.API_URL + "lesson/download?classId=" + URLEncoder.encode(classId, "UTF-8")
                    + "&lessonId=" + URLEncoder.encode(lessonId, "UTF-8"));
            JsonObject answer = new Gson().fromJson(json, JsonObject.class);
            if (answer.get("status").getAsInt() != 0) {
                return answer.get("message").getAsString();
            }
            JsonObject data = answer.getAsJsonObject("data");
            address[0] = data.get("downloadUrl").getAsString();
            address[1] = data.has("fileSize") ? data.get("fileSize").getAsString() : "0";
            address[2] = data.has("lessonName") ? data.get("lessonName").getAsString() : null;
            address[3] = data.has("className") ? data.get("className").getAsString() : null;
            return null;
        } catch (IOException | RuntimeException e) {
            return "网络错误";
        }
    }

    private static void download(Context context, String userId, String classId, String lessonId, String url) {
        // Only a waiting lesson: one that a queue before it (resumed meanwhile) has fetched is left.
        if (PAUSED.contains(key(classId, lessonId)) || stateOf(userId, classId, lessonId) != STATUS_WAITING) {
            return;
        }
        File file = new File(context.getFilesDir(), "hjclass/" + classId + "/" + lessonId);
        file.getParentFile().mkdirs();
        long done = 0;
        long total = 0;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try {
                if (conn.getResponseCode() != 200) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                total = conn.getContentLength();
                report(userId, classId, lessonId, STATUS_RUNNING, 0, total, file.getPath());
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        if (PAUSED.contains(key(classId, lessonId))) {
                            throw new java.io.InterruptedIOException("paused");
                        }
                        out.write(buf, 0, n);
                        done += n;
                    }
                } finally {
                    out.close();
                }
            } finally {
                conn.disconnect();
            }
            report(userId, classId, lessonId, STATUS_DONE, done, done, file.getPath());
        } catch (IOException e) {
            AppLogger.w("LessonDownloadManager", "lesson " + lessonId + ": " + e);
            file.delete();
            if (PAUSED.contains(key(classId, lessonId))) {
                // pauseAll, removeAll or a delete has written the lesson's state already.
                return;
            }
            report(userId, classId, lessonId, STATUS_FAILED, done, total, null);
        }
    }

    /** Moves a waiting or running lesson on; one paused or removed meanwhile is left as it is. */
    private static void report(String userId, String classId, String lessonId, int status, long done, long total,
                               String path) {
        ContentValues values = new ContentValues();
        values.put("download_status", status);
        values.put("downloaded_size", done);
        values.put("file_size", total);
        values.put("file_path", path);
        if (ClassPorvider.getInstance().update(common.ClassProviderUris.DOWNLOAD_URI, values,
                "user_id=? and class_id=? and lesson_id=? and download_status in (?,?)", new String[]{userId, classId,
                        lessonId, String.valueOf(STATUS_WAITING), String.valueOf(STATUS_RUNNING)}) == 0) {
            return;
        }
        BaseActivity.notifyDownloadResult(lessonId, status,
                new OCSDownloadInfo(DownloadStatusUtils.convertStatus(classId), status, 0, done, total));
    }

    /** Queues the lesson with its address and names, in its row or a new one. */
    private static void saveState(String userId, String classId, String lessonId, int status, long done, long total,
                                  String url, String path, String lessonName, String className) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("class_id", classId);
        values.put("lesson_id", lessonId);
        values.put("lesson_name", lessonName);
        values.put("class_name", className);
        values.put("download_status", status);
        values.put("downloaded_size", done);
        values.put("file_size", total);
        values.put("download_url", url);
        values.put("file_path", path);
        ClassPorvider provider = ClassPorvider.getInstance();
        String where = "user_id=? and class_id=? and lesson_id=?";
        String[] args = {userId, classId, lessonId};
        if (provider.update(common.ClassProviderUris.DOWNLOAD_URI, values, where, args) == 0) {
            provider.insert(common.ClassProviderUris.DOWNLOAD_URI, values);
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
