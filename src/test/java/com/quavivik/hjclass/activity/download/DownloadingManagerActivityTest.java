/*
 * Robolectric tests for the download manager, working on the download table of ClassPorvider.
 * setUp logs in user 71, inserts four download rows (lessons 1 to 3 for user 71, lesson 4 for user
 * 72), and opens the manager through the intent its start method fires. The tests read a lesson's
 * download_status straight from the table and find dialog buttons by their text. The last test
 * also downloads two lessons through the lesson list screen over a stubbed wifi network. It then
 * checks that the manager's pause and delete leave those downloads untouched.
 */
package com.quavivik.hjclass.activity.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.lesson.LessonListForCursorActivity;
import com.quavivik.hjclass.activity.lesson.LessonListForCursorActivityTest;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;
import com.quavivik.hjclass.db.ClassPorvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import common.ClassProviderUris;
import common.DownloadHelper;
import o.AccountManager2;
import stubserver.HjdataEndpoints;
import stubserver.LessonEndpoints;
import stubserver.StubServer;

/** The download manager lists the lessons still downloading and pauses, resumes or removes them all. */
@RunWith(RobolectricTestRunner.class)
public class DownloadingManagerActivityTest {

    private DownloadingManagerActivity page;

    @Before
    public void setUp() {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(71, "学生", "token-71"));
        // Only lessons 1 and 2 are expected in the manager's list. Lesson 3, with status 305, and
        // lesson 4, of user 72, are not, as the count of 2 in the tests requires.
        row("71", "1", "第一课", 192, 1048576, 4194304);
        row("71", "2", "第二课", 190, 0, 2097152);
        row("71", "3", "第三课", 305, 2097152, 2097152);
        row("72", "4", "别人的课", 192, 0, 1048576);
        // start only fires an intent. The recorded intent is taken from the application shadow and
        // built into the activity.
        DownloadingManagerActivity.start(RuntimeEnvironment.getApplication());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(DownloadingManagerActivity.class, open).setup().get();
    }

    /**
     * Inserts one download row of class 300 with the given status, downloaded bytes and file size.
     */
    private static void row(String userId, String lessonId, String name, int status, long done, long size) {
        ContentValues v = new ContentValues();
        v.put("user_id", userId);
        v.put("class_id", "300");
        v.put("class_name", "日语入门班");
        v.put("lesson_id", lessonId);
        v.put("lesson_name", name);
        v.put("download_status", status);
        v.put("downloaded_size", done);
        v.put("file_size", size);
        v.put("download_url", "http://127.0.0.1:9/none");
        ClassPorvider.getInstance().insert(ClassProviderUris.DOWNLOAD_URI, v);
    }

    /**
     * Reads the status straight from tclass_download and returns -999 when there is no row, which
     * is how deleted lessons show in the asserts. The cursor is closed even if moveToFirst or
     * getInt throws.
     */
    public static int status(String lessonId) {
        android.database.Cursor c = ClassPorvider.getInstance().rawQuery(
                "select download_status from tclass_download where lesson_id=?", new String[]{lessonId});
        try {
            return c.moveToFirst() ? c.getInt(0) : -999;
        } finally {
            c.close();
        }
    }

    /**
     * Depth-first search for a TextView whose text equals the given text. Children are searched in
     * index order and the first match wins; it returns null when nothing matches.
     */
    public static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsTheUnfinishedLessonsAndPausesThemAll() throws Exception {
        final RecyclerView list = page.findViewById(R.id.recycler_view);
        StudyFragmentTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The RecyclerView creates its child views only after measure and layout, so getChildAt(0)
        // needs these calls.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView size = list.getChildAt(0).findViewById(R.id.tv_download_size);
        // Lesson 1 has 1048576 of 4194304 bytes, so the size text must be "1.0M/4.0M".
        assertEquals("1.0M/4.0M", size.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_oprations).getVisibility());

        final TextView pauseAll = page.findViewById(R.id.tv_all_pasue);
        assertEquals("全部暂停", pauseAll.getText().toString());
        pauseAll.performClick();
        // The button text flips once pausing is done; only then are the statuses read.
        StudyFragmentTest.waitFor(() -> "全部开始".equals(pauseAll.getText().toString()));
        // Both listed lessons must now be 193, while lesson 4 of the other user keeps 192.
        assertEquals(193, status("1"));
        assertEquals(193, status("2"));
        assertEquals(192, status("4"));
    }

    @Test
    public void removingAllLeavesOnlyTheFinishedLessons() throws Exception {
        final RecyclerView list = page.findViewById(R.id.recycler_view);
        StudyFragmentTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        page.findViewById(R.id.tv_all_delete).performClick();
        // The delete button opens a confirm dialog, whose button is found by its text in the
        // dialog's decor view.
        Dialog confirm = ShadowDialog.getLatestDialog();
        View delete = withText(confirm.getWindow().getDecorView(), "删除");
        assertNotNull(delete);
        delete.performClick();
        // The operation bar must hide once no row is left.
        StudyFragmentTest.waitFor(() -> page.findViewById(R.id.rl_oprations).getVisibility() == View.GONE);
        // Rows 1 and 2 must be gone from the table, while rows 3 and 4 stay as inserted.
        assertEquals(-999, status("1"));
        assertEquals(-999, status("2"));
        assertEquals(305, status("3"));
        assertEquals(192, status("4"));
    }

    /**
     * Builds a lesson record from LessonListForCursorActivityTest, with a download path on the
     * stub server's /files/lesson for this id.
     */
    public static java.util.Map<String, Object> oldLesson(StubServer server, int id, String name, int num) {
        java.util.Map<String, Object> l = LessonListForCursorActivityTest.lesson(id, name, num);
        l.put("lesson_download_path", server.baseUrl() + "/files/lesson?id=" + id);
        return l;
    }

    /**
     * Two lessons downloaded on wifi from the older lesson list (through DownloadService), the second
     * one's file held back: the manager lists, pauses and deletes only its own two lessons, and the
     * older list's lessons download and stay downloaded.
     */
    @Test
    public void leavesTheOlderListsDownloadsAlone() throws Exception {
        StubServer server = StubServer.shared();
        java.util.Map<String, Object> unit = new java.util.LinkedHashMap<>();
        unit.put("unit_id", 75);
        unit.put("unit_name", "第一单元");
        unit.put("lesson_list", new java.util.ArrayList<>(java.util.Arrays.asList(
                oldLesson(server, 751, "五十音图", 1), oldLesson(server, 752, "问候语", 2))));
        // Unit 75 holds lessons 751 and 752 and is served as the unit list of class 75.
        HjdataEndpoints.putUnits(server, "75", new java.util.ArrayList<>(java.util.Collections.singletonList(unit)));
        java.util.Map<String, Object> classRow = new java.util.LinkedHashMap<>();
        classRow.put("class_short_name", "日语入门");
        LessonEndpoints.classes(server, AccountManager2.getUserId()).put("75", classRow);
        // The file bodies the stub serves for each lesson id.
        LessonEndpoints.files(server).put("751", "lesson 751");
        LessonEndpoints.files(server).put("752", "lesson 752");
        // Registering the latch under heldFiles holds back lesson 752's file until countDown, so
        // that download is still running when the manager opens.
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        LessonEndpoints.heldFiles(server).put("752", held);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Reports a connected wifi network as active before the lesson list is opened.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonListForCursorActivity.class);
            intent.putExtra("class_id", "75");
            intent.putExtra("class_short_name", "日语入门");
            intent.putExtra("class_kind", "1");
            LessonListForCursorActivity lessons = Robolectric.buildActivity(LessonListForCursorActivity.class, intent).setup().get();
            final android.widget.ListView list = (android.widget.ListView) lessons.findViewById(android.R.id.list);
            // The list must show three rows for the unit's two lessons; positions 1 and 2 are the
            // ones tapped.
            StudyFragmentTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
            for (int position = 1; position <= 2; position++) {
                // The list is laid out before each tap so that getChildAt(position) returns a
                // view.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 1600);
                // The dialog shown before the tap is kept so that the wait sees a new dialog, not
                // an older one still open.
                final Dialog before = ShadowDialog.getLatestDialog();
                list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
                StudyFragmentTest.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
                withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), lessons.getString(R.string.btn_download)).performClick();
            }
            // Waits until the server has a request for file 752, so that both downloads have
            // started before the manager opens.
            StudyFragmentTest.waitFor(() -> server.requestsTo("/files/lesson").stream().anyMatch(r -> "752".equals(r.param("id", ""))));

            DownloadingManagerActivity.start(RuntimeEnvironment.getApplication());
            final DownloadingManagerActivity manager = Robolectric.buildActivity(DownloadingManagerActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            final RecyclerView rows = manager.findViewById(R.id.recycler_view);
            // The manager again shows two rows; the asserts below show they are setUp's lessons 1
            // and 2, not 751 and 752.
            StudyFragmentTest.waitFor(() -> rows.getAdapter().getItemCount() == 2);
            final TextView pauseAll = manager.findViewById(R.id.tv_all_pasue);
            pauseAll.performClick();
            StudyFragmentTest.waitFor(() -> "全部开始".equals(pauseAll.getText().toString()));
            // Pause all must not set the lesson list's downloads to 193.
            assertTrue(status("751") != 193 && status("752") != 193);
            // Releasing the held file lets 752 finish, and both downloads must reach 200.
            held.countDown();
            StudyFragmentTest.waitFor(() -> status("751") == 200 && status("752") == 200);

            manager.findViewById(R.id.tv_all_delete).performClick();
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
            StudyFragmentTest.waitFor(() -> manager.findViewById(R.id.rl_oprations).getVisibility() == View.GONE);
            // Delete all must remove lesson 1 but leave 751, 752 and 751's file on disk.
            assertEquals(-999, status("1"));
            assertEquals(200, status("751"));
            assertEquals(200, status("752"));
            assertTrue(new java.io.File(DownloadHelper.getFilePath("75", "751")).exists());
        } finally {
            // The latch is released again in finally, so the held request is not left waiting when
            // an assertion fails; a second countDown has no effect.
            held.countDown();
        }
    }
}
