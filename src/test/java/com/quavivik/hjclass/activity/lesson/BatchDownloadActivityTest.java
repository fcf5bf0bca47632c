package com.quavivik.hjclass.activity.lesson;

import static com.quavivik.hjclass.activity.lesson.LessonTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.db.ClassPorvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import o.AccountManager2;
import stubserver.LessonEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BatchDownloadActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LessonEndpoints.Unit unit = new LessonEndpoints.Unit();
        unit.unitName = "第一单元";
        List<Map<String, Object>> lessons = new ArrayList<>();
        lessons.add(lesson(601, "第1课", 1));
        lessons.add(lesson(602, "第2课", 1));
        lessons.add(lesson(603, "第3课", 0));
        unit.lessonList = lessons;
        LessonEndpoints.units(server).put("88", Collections.singletonList(unit));
        LessonEndpoints.files(server).clear();
        LessonEndpoints.files(server).put("601", "lesson 601 courseware");
    }

    private static Map<String, Object> lesson(int id, String name, int publish) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lessonId", id);
        m.put("lessonName", name);
        m.put("publishState", publish);
        return m;
    }

    private static int status(String lessonId) {
        Cursor c = ClassPorvider.getInstance().rawQuery(
                "select download_status from tclass_download where user_id=? and class_id=? and lesson_id=?",
                new String[]{AccountManager2.getUserId(), "88", lessonId});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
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
        unitRow.findViewById(R.id.unit_download_all).performClick();
        Button start = activity.findViewById(R.id.bt_download);
        assertTrue(start.isEnabled());
        start.performClick();

        waitFor(() -> status("601") == 305);
        waitFor(() -> status("602") == 0 && !server.requestsTo("/api/lesson/download").isEmpty());
        assertEquals(2, server.requestsTo("/api/lesson/download").size());
        assertEquals(0, status("603"));
        Cursor c = ClassPorvider.getInstance().rawQuery("select file_path from tclass_download where lesson_id=?",
                new String[]{"601"});
        c.moveToFirst();
        String path = c.getString(0);
        c.close();
        assertEquals("lesson 601 courseware", new String(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), "UTF-8"));
    }
}
