/*
 * Drives the batch download page and the download manager against a shared stub server that serves
 * lesson lists and file bodies and records each request. The tests open the page through the
 * intent its start method fires, tick lessons, and tap 开始下载. They then poll the tclass_download
 * table for the current user until a lesson's download_status reaches the value they expect. One
 * latch holds back the first lesson's file answer, so pause, resume, delete and failure can be
 * tried while that file is still on its way. The tests use distinct class ids (88, 81, 85, 82, 83,
 * 84) and lesson ids, so rows and server entries from one test never match another's keys.
 */
package com.quavivik.hjclass.activity.lesson;

import static com.quavivik.hjclass.activity.lesson.LessonTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.download.DownloadingManagerActivity;
import com.quavivik.hjclass.activity.download.DownloadingManagerActivityTest;
import com.quavivik.hjclass.db.ClassPorvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import o.AccountManager2;
import stubserver.LessonEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BatchDownloadActivityTest {
    /**
     * StubServer.shared() hands every test the same server, so its maps keep entries between tests
     * unless a test clears them.
     */
    private StubServer server;

    /** The first lesson's file answer, held back until the test lets it go, at the latest at its end. */
    private final CountDownLatch held = new CountDownLatch(1);

    @After
    public void release() {
        // Opening the latch after every test releases an answer still held on it, even when the
        // test failed before its own countDown.
        held.countDown();
    }

    @Before
    public void setUp() {
        server = StubServer.shared();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LessonEndpoints.Unit unit = new LessonEndpoints.Unit();
        unit.unitName = "第一单元";
        List<Map<String, Object>> lessons = new ArrayList<>();
        lessons.add(lesson(601, "第1课", 1));
        lessons.add(lesson(602, "第2课", 1));
        // 603 is the only lesson with publishState 0; the first test expects it to end with no
        // row.
        lessons.add(lesson(603, "第3课", 0));
        unit.lessonList = lessons;
        LessonEndpoints.units(server).put("88", Collections.singletonList(unit));
        // The file map is cleared because the server is shared. Only 601 gets a body, so in class
        // 88 lesson 602 has no file to serve.
        LessonEndpoints.files(server).clear();
        LessonEndpoints.files(server).put("601", "lesson 601 courseware");
    }

    private static Map<String, Object> lesson(int id, String name, int publish) {
        // LinkedHashMap keeps the keys in the order they are put.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lessonId", id);
        m.put("lessonName", name);
        m.put("publishState", publish);
        return m;
    }

    private static int status(String lessonId) {
        return status("88", lessonId);
    }

    /**
     * Reads download_status for the current user, class and lesson; a missing row and a stored 0
     * both come back as 0.
     */
    private static int status(String classId, String lessonId) {
        Cursor c = ClassPorvider.getInstance().rawQuery(
                "select download_status from tclass_download where user_id=? and class_id=? and lesson_id=?",
                new String[]{AccountManager2.getUserId(), classId, lessonId});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Where a lesson's file is expected on disk, e.g. file("81", "811") is
     * filesDir/hjclass/81/811.
     */
    private static java.io.File file(String classId, String lessonId) {
        return new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "hjclass/" + classId + "/" + lessonId);
    }

    /**
     * A class (日语入门) of three published lessons 第1课..第3课 with files, the first one's file answer
     * held back until {@code held} opens, on wifi; its batch page opened as the class tools open it,
     * with its unit unfolded.
     */
    private BatchDownloadActivity openClass(String classId, int first) throws Exception {
        LessonEndpoints.Unit unit = new LessonEndpoints.Unit();
        unit.unitName = "第一单元";
        unit.lessonList = new ArrayList<>();
        // With first = 811 this adds lessons 811, 812 and 813, named 第1课, 第2课 and 第3课, with bodies
        // "lesson 811" and so on.
        for (int i = 0; i < 3; i++) {
            unit.lessonList.add(lesson(first + i, "第" + (i + 1) + "课", 1));
            LessonEndpoints.files(server).put(String.valueOf(first + i), "lesson " + (first + i));
        }
        LessonEndpoints.units(server).put(classId, Collections.singletonList(unit));
        Map<String, Object> classRow = new LinkedHashMap<>();
        classRow.put("class_short_name", "日语入门");
        LessonEndpoints.classes(server, AccountManager2.getUserId()).put(classId, classRow);
        // Keying the latch by the first lesson's id makes only that lesson's file answer wait for
        // held.countDown().
        LessonEndpoints.heldFiles(server).put(String.valueOf(first), held);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start is called on a plain host activity, and the intent it fires builds the page, so
        // the page receives exactly the extras start puts in.
        BatchDownloadActivity.start(caller, classId);
        BatchDownloadActivity activity = Robolectric.buildActivity(BatchDownloadActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        final ExpandableListView list = activity.findViewById(R.id.listView);
        // The unit list arrives through the server, so the test polls until the adapter exists and
        // holds exactly one unit group.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        // Rows only exist as children after a layout. Clicking the child at position 0, the unit
        // group, unfolds it so its lesson rows appear.
        layout(list);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        return activity;
    }

    private static void layout(View list) {
        // Exact 480×800 specs give the list a size without a window, so it creates child views for
        // the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** The batch page's row of the named lesson. */
    private static View row(BatchDownloadActivity activity, String name) {
        ExpandableListView list = activity.findViewById(R.id.listView);
        layout(list);
        // Only laid-out children are searched; a row that does not fit in 800 pixels is reported
        // as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_text);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Checks the named lessons and taps 开始下载; waits until the held file is asked for. */
    private void download(BatchDownloadActivity activity, String heldLessonId, String... names) throws Exception {
        ExpandableListView list = activity.findViewById(R.id.listView);
        for (String name : names) {
            View row = row(activity, name);
            // Clicks each row at the position the list reports for it, which toggles that lesson's
            // check.
            list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
        }
        activity.findViewById(R.id.bt_download).performClick();
        // Returns once the server has seen a /files/lesson request for the held id; the "" default
        // means a request without an id never matches.
        waitFor(() -> server.requestsTo("/files/lesson").stream().anyMatch(r -> heldLessonId.equals(r.param("id", ""))));
    }

    /** The download manager as DownloadingManagerActivity.start opens it, once it lists the given number of rows. */
    private static DownloadingManagerActivity openManager(int rows) throws Exception {
        DownloadingManagerActivity.start(RuntimeEnvironment.getApplication());
        // start is given the application context, so the intent it fires is read from the
        // application's shadow.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DownloadingManagerActivity manager = Robolectric.buildActivity(DownloadingManagerActivity.class, open).setup().get();
        final RecyclerView list = manager.findViewById(R.id.recycler_view);
        // Polls until the manager's adapter holds the given number of rows.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        layout(list);
        return manager;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opened as the class tools page opens it; a unit's "all" box, then 开始下载. */
    @Test
    public void downloadsTheCheckedLessonsAndReportsTheRefusedOne() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BatchDownloadActivity.start(caller, "88");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        final BatchDownloadActivity activity = Robolectric.buildActivity(BatchDownloadActivity.class, intent).setup().get();
        final ExpandableListView list = activity.findViewById(R.id.listView);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View unitRow = list.getChildAt(0);
        // The unit's all box checks every lesson in the unit before 开始下载 is tapped.
        unitRow.findViewById(R.id.unit_download_all).performClick();
        Button start = activity.findViewById(R.id.bt_download);
        assertTrue(start.isEnabled());
        start.performClick();

        // 601 is the lesson with a body on the server, so it reaches 305 and its file is written.
        waitFor(() -> status("601") == 305);
        // 602 has no body on the server; the wait needs no row for it and at least one call to
        // /api/lesson/download.
        waitFor(() -> status("602") == 0 && !server.requestsTo("/api/lesson/download").isEmpty());
        // Exactly two download calls are expected for class 88, while 603 (publishState 0) must
        // have no row.
        assertEquals(2, server.requestsTo("/api/lesson/download").stream().filter(r -> "88".equals(r.param("classId", ""))).count());
        assertEquals(0, status("603"));
        Cursor c = ClassPorvider.getInstance().rawQuery("select file_path from tclass_download where lesson_id=?",
                new String[]{"601"});
        c.moveToFirst();
        String path = c.getString(0);
        c.close();
        // The stored file must hold exactly the body the server served for 601, read as UTF-8.
        assertEquals("lesson 601 courseware", new String(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), "UTF-8"));
    }

    /**
     * 全部暂停 in the download manager while the first file is on its way: the answer, when it comes,
     * leaves the lessons paused with no file, and 全部开始 downloads them. The rows show the lesson
     * and class names.
     */
    @Test
    public void pausingAllWhileAFileIsOnItsWayKeepsTheLessonsPaused() throws Exception {
        BatchDownloadActivity activity = openClass("81", 811);
        download(activity, "811", "第1课", "第2课");
        // Two rows, one for each ticked lesson: 811 is held at the server and 812 waits behind it.
        DownloadingManagerActivity manager = openManager(2);
        View first = ((RecyclerView) manager.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("第1课", text(first, R.id.tv_lesson_name));
        assertEquals("日语入门", text(first, R.id.tv_lesson_des));
        final TextView all = manager.findViewById(R.id.tv_all_pasue);
        all.performClick();
        // The label flipping to 全部开始 shows the pause was taken before the held answer is let go.
        waitFor(() -> "全部开始".equals(all.getText().toString()));
        held.countDown();

        // 第3课 downloads after the held answer has been dealt with.
        row(activity, "第3课").findViewById(R.id.tv_download_action).performClick();
        waitFor(() -> status("81", "813") == 305);
        // Both lessons stay at 193, and 811's file is not written even though its answer has now
        // come in.
        assertEquals(193, status("81", "811"));
        assertEquals(193, status("81", "812"));
        assertFalse(file("81", "811").exists());
        assertEquals("全部开始", all.getText().toString());

        // Tapping 全部开始 now resumes both lessons; each reaches 305 and 811 gets its file.
        all.performClick();
        waitFor(() -> status("81", "811") == 305 && status("81", "812") == 305);
        assertTrue(file("81", "811").exists());
    }

    /** 全部暂停 then 全部开始 while the first file is on its way: each lesson is fetched once and keeps its file. */
    @Test
    public void resumingAllWhileAFileIsOnItsWayFetchesEachLessonOnce() throws Exception {
        BatchDownloadActivity activity = openClass("85", 851);
        download(activity, "851", "第1课", "第2课");
        DownloadingManagerActivity manager = openManager(2);
        final TextView all = manager.findViewById(R.id.tv_all_pasue);
        // Pause and resume both happen before the held answer is released, so 851's first request
        // is still open when 全部开始 queues it again.
        all.performClick();
        waitFor(() -> "全部开始".equals(all.getText().toString()));
        all.performClick();
        held.countDown();

        // 第3课 downloads after what 全部开始 queued has been dealt with.
        row(activity, "第3课").findViewById(R.id.tv_download_action).performClick();
        waitFor(() -> status("85", "853") == 305);
        for (String id : new String[]{"851", "852"}) {
            // One /files/lesson request per lesson means resuming did not fetch 851 or 852 a
            // second time.
            assertEquals(1, server.requestsTo("/files/lesson").stream().filter(r -> id.equals(r.param("id", ""))).count());
            assertEquals(305, status("85", id));
            assertTrue(file("85", id).exists());
        }
    }

    /** 全部删除 in the download manager while the first file is on its way: no row comes back. */
    @Test
    public void removingAllWhileAFileIsOnItsWayLeavesNoRow() throws Exception {
        BatchDownloadActivity activity = openClass("82", 821);
        download(activity, "821", "第1课", "第2课");
        final DownloadingManagerActivity manager = openManager(2);
        // 全部删除 asks for confirmation; withText finds the 删除 button in the most recent dialog's
        // view tree.
        manager.findViewById(R.id.tv_all_delete).performClick();
        DownloadingManagerActivityTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        // The held answer is released only after rl_oprations has gone, so the deletion has taken
        // effect first.
        waitFor(() -> manager.findViewById(R.id.rl_oprations).getVisibility() == View.GONE);
        held.countDown();

        row(activity, "第3课").findViewById(R.id.tv_download_action).performClick();
        waitFor(() -> status("82", "823") == 305);
        assertEquals(0, status("82", "821"));
        assertEquals(0, status("82", "822"));
        assertFalse(file("82", "821").exists());
        // Reopening the manager must settle on zero rows, so neither deleted lesson came back.
        openManager(0);
    }

    /** Long press → 删除 on a lesson waiting behind a file on its way: it is not downloaded. */
    @Test
    public void deletingAWaitingLessonStopsItsDownload() throws Exception {
        BatchDownloadActivity activity = openClass("83", 831);
        // All three lessons are ticked, so 832 and 833 queue behind the held 831.
        download(activity, "831", "第1课", "第2课", "第3课");
        // performLongClick returns true only when the long press is handled; the handler opens the
        // dialog used next.
        assertTrue(row(activity, "第2课").performLongClick());
        DownloadingManagerActivityTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        // 832's row must be gone before the held answer is released, so the deletion cannot race
        // its download.
        waitFor(() -> status("83", "832") == 0);
        held.countDown();

        // 833 finishing after the release shows the queue moved on past the deleted lesson.
        waitFor(() -> status("83", "833") == 305);
        assertEquals(305, status("83", "831"));
        assertEquals(0, status("83", "832"));
        assertFalse(file("83", "832").exists());
    }

    /** A file answer that fails: the manager shows 下载出错 and offers 全部开始, which downloads it. */
    @Test
    public void aFailedLessonShowsItsErrorAndStartsAgain() throws Exception {
        BatchDownloadActivity activity = openClass("84", 841);
        download(activity, "841", "第1课");
        // Removing 841's body before releasing its held answer makes that answer fail.
        LessonEndpoints.files(server).remove("841");
        held.countDown();
        // Waits only until 841's status leaves 190, whatever value it moves to.
        waitFor(() -> status("84", "841") != 190);

        DownloadingManagerActivity manager = openManager(1);
        View first = ((RecyclerView) manager.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("下载出错", text(first, R.id.tv_download_size));
        TextView all = manager.findViewById(R.id.tv_all_pasue);
        assertEquals("全部开始", all.getText().toString());
        // The body is put back before 全部开始, so the retried request can succeed and write the file.
        LessonEndpoints.files(server).put("841", "lesson 841");
        all.performClick();
        waitFor(() -> status("84", "841") == 305);
        assertTrue(file("84", "841").exists());
    }
}
