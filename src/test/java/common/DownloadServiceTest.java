/*
 * Drives lesson downloads through the application's DownloadService against the shared StubServer.
 * Each test inserts a queued row for user 1 into the download table through the content provider,
 * wraps the matching task id, URL and file path in a TaskValues, and enqueues it. A registered
 * callback copies event statuses into statuses, and awaitStatus polls that list because the
 * download completes while the test thread waits. The row is then read back through DownloadRecord
 * and the file checked on disk. The two tests use different class and lesson ids, so their rows,
 * files and server paths do not collide.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.hj.download.TaskEvent;
import com.hj.download.TaskValues;
import com.quavivik.hjclass.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write because callbacks add to it while the test thread reads it in awaitStatus.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();

    private TaskValues lesson(String classId, String lessonId, String url) {
        ContentValues row = new ContentValues();
        row.put("user_id", "1");
        row.put("class_id", classId);
        row.put("lesson_id", lessonId);
        row.put("download_status", DownloadService.STATUS_QUEUED);
        context.getContentResolver().insert(ClassProviderUris.DOWNLOAD_URI, row);
        ContentValues values = new ContentValues();
        // plus_info_1 to plus_info_3 repeat the class, lesson and user ids of the row inserted
        // above, the same triple DownloadRecord is queried with.
        values.put("task_id", DownloadHelper.getTaskId(classId, lessonId));
        values.put("task_url", url);
        values.put("file_path", DownloadHelper.getFilePath(classId, lessonId));
        values.put("plus_info_1", classId);
        values.put("plus_info_2", lessonId);
        values.put("plus_info_3", "1");
        TaskValues task = new TaskValues();
        task.setValues(new ContentValues[]{values});
        return task;
    }

    private DownloadService service() {
        DownloadService service = MainApplication.getDownloadService();
        // Only the first three callbacks record a status; anything reported solely through
        // onComplete never reaches statuses or awaitStatus.
        service.registerCallback(new DownloadCallback() {
            public android.os.IBinder asBinder() {
                return null;
            }

            public void onEnqueue(TaskEvent event) {
                statuses.add(event.status);
            }

            public void onInProgress(TaskEvent event) {
                statuses.add(event.status);
            }

            public void onProgress(TaskEvent event) {
                statuses.add(event.status);
            }

            public void onComplete(TaskEvent event) {
            }
        });
        return service;
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, and returns silently on timeout; the
     * assertions that follow then report the failure.
     */
    private void awaitStatus(int status) throws InterruptedException {
        for (int i = 0; i < 100 && !statuses.contains(status); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void queuedLessonIsDownloadedAndRecorded() throws Exception {
        StubServer server = StubServer.shared();
        server.on("/files/5/7.zip", r -> "lesson seven");
        service().enqueue(lesson("5", "7", server.baseUrl() + "/files/5/7.zip"));
        awaitStatus(DownloadService.STATUS_SUCCESS);

        assertEquals(DownloadService.STATUS_QUEUED, (int) statuses.get(0));
        assertEquals("200", DownloadRecord.queryDownloadRecord(context, "download_status", "5", "7", "1"));
        // "lesson seven" is 12 ASCII bytes, so downloaded_size reads "12".
        assertEquals("12", DownloadRecord.queryDownloadRecord(context, "downloaded_size", "5", "7", "1"));
        assertEquals("lesson seven", new String(Files.readAllBytes(new File(DownloadHelper.getFilePath("5", "7")).toPath()), "UTF-8"));
    }

    @Test
    public void failedDownloadIsRecordedAndCanBeResumed() throws Exception {
        StubServer server = StubServer.shared();
        // No route exists yet for this path, and the test expects this first attempt to end in
        // STATUS_FAILED.
        service().enqueue(lesson("6", "8", server.baseUrl() + "/files/6/8.zip"));
        awaitStatus(DownloadService.STATUS_FAILED);
        assertEquals(DownloadService.STATUS_FAILED, DownloadRecord.queryStatus(context, "download_status", "6", "8", "1"));

        server.on("/files/6/8.zip", r -> "lesson eight");
        // Resumes by the same task id once the route exists. statuses still holds the failed run's
        // events, so the wait below ends on a success that run did not report.
        MainApplication.getDownloadService().resumeTask(DownloadHelper.getTaskId("6", "8"));
        awaitStatus(DownloadService.STATUS_SUCCESS);
        assertEquals(DownloadService.STATUS_SUCCESS, DownloadRecord.queryStatus(context, "download_status", "6", "8", "1"));
        assertTrue(new File(DownloadHelper.getFilePath("6", "8")).exists());
    }
}
