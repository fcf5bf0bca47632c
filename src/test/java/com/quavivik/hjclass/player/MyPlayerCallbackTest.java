/*
 * Tests MyPlayerCallback.onClose with the fast-study player flag on. Each test inserts lesson rows
 * for the current user through the content resolver, then closes a lesson. After that, the
 * study-record and lesson tables are read back through column, and the stub server's
 * "studyRecords" and "lessonProgress" tables are read through HjdataEndpoints. The second test
 * cuts the network first and checks that the record still reaches the server and that the local
 * task queue ends empty. tearDown resets the static flag.
 */
package com.quavivik.hjclass.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.sync.DataSyncManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

import common.ClassDbUris;
import o.AccountManager2;
import stubserver.HjdataEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyPlayerCallbackTest {

    @After
    public void tearDown() {
        // isFastStudyOcsPlayer is static, so it is reset here so that it does not leak into other
        // tests.
        MainApplication.isFastStudyOcsPlayer = false;
    }

    /**
     * Every row belongs to class 50. is_lock is stored as the text "true" or "false", and the name
     * is built from num: 2 gives "第2课".
     */
    private static void putLesson(String userId, int lessonId, int num, String locked) {
        ContentValues row = new ContentValues();
        row.put("user_id", userId);
        row.put("class_id", 50);
        row.put("lesson_id", lessonId);
        row.put("lesson_num", num);
        row.put("lesson_name", "第" + num + "课");
        row.put("is_lock", locked);
        MainApplication.getContext().getContentResolver().insert(ClassDbUris.LESSON_CONTENT_URI, row);
    }

    /**
     * The value "lesson" selects the lesson table, and any other value selects the study-record
     * table. The method returns the column of the first row matching the lesson and user, or null
     * when no row matches. try-with-resources closes the cursor.
     */
    private static String column(String userId, String uri, String lessonId, String column) {
        try (Cursor c = MainApplication.getContext().getContentResolver().query(
                "lesson".equals(uri) ? ClassDbUris.LESSON_CONTENT_URI : ClassDbUris.STUDY_RECORD_URI,
                new String[]{column}, "lesson_id=? and user_id=?", new String[]{lessonId, userId}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * The wait runs up to 100 rounds of 50 ms, about 5 seconds. It does not idle the main looper
     * and does not fail on timeout, so the assertions after it report any failure.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void closingALearnedLessonSavesItsRecordPostsItAndUnlocksTheNextLesson() throws Exception {
        StubServer server = StubServer.shared();
        // This one user id keys both the local rows and the server's tables.
        String userId = AccountManager2.getUserId();
        putLesson(userId, 501, 1, "false");
        // Lesson 502 is the one after 501 and starts locked, so the test can see it unlocked.
        putLesson(userId, 502, 2, "true");
        MainApplication.isFastStudyOcsPlayer = true;

        new MyPlayerCallback("50", "501").onClose(null, 0, 0, 0, 0);

        // These are checked without waiting, so the test expects the local record and the is_study
        // flag to be written by the time onClose returns.
        assertEquals("1", column(userId, "record", "501", "study_sign"));
        assertEquals("true", column(userId, "lesson", "501", "is_study"));
        // The wait covers three separate results: 502 unlocked locally, the record for 501 posted,
        // and progress for 501 stored on the server.
        waitFor(() -> "false".equals(column(userId, "lesson", "502", "is_lock"))
                && String.valueOf(HjdataEndpoints.<List<String>>table(server, "studyRecords").get(userId)).contains("\"lessonId\":\"501\"")
                && HjdataEndpoints.<Map<String, String>>table(server, "lessonProgress").getOrDefault(userId, Map.of()).containsKey("501"));
        assertEquals("false", column(userId, "lesson", "502", "is_lock"));
        String records = String.valueOf(HjdataEndpoints.<List<String>>table(server, "studyRecords").get(userId));
        assertTrue(records, records.contains("\"lessonId\":\"501\""));
        assertTrue(HjdataEndpoints.<Map<String, String>>table(server, "lessonProgress").get(userId).get("501").contains("\"status\":2"));
    }

    @Test
    public void offlineTheStudyRecordIsQueued() throws Exception {
        StubServer.shared();
        String userId = AccountManager2.getUserId();
        putLesson(userId, 601, 1, "false");
        MainApplication.isFastStudyOcsPlayer = true;
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device looks offline to code that asks
        // ConnectivityManager.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);

        new MyPlayerCallback("50", "601").onClose(null, 0, 0, 0, 0);

        // Queued, it goes out with the lesson progress task that follows it.
        waitFor(() -> String.valueOf(HjdataEndpoints.<List<String>>table(StubServer.shared(), "studyRecords").get(userId)).contains("\"lessonId\":\"601\""));
        assertTrue(String.valueOf(HjdataEndpoints.<List<String>>table(StubServer.shared(), "studyRecords").get(userId)).contains("\"lessonId\":\"601\""));
        // An empty local queue after the record arrives shows the queued task was sent and
        // removed.
        assertEquals(0, DataSyncManager.getInstance().getLocalTasks(userId).length());
    }
}
