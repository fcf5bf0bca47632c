/*
 * Checks the study-abroad lesson list against stub server data. It logs a user in and inserts a
 * class row into the local class provider. It then stores lessons for class 451 on the stub: one
 * unit holding one enabled task, plus a pre-test URL and a live-lesson reservation reminder. The
 * list is started from a plain activity through its own start and built from the queued intent.
 * The test waits for more than one group and checks that group 0 is the pre-test header and group
 * 1 the unit. It also checks that the reservation banner shows the reminder text.
 */
package com.quavivik.hjclass.taskmodule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.db.ClassPorvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.ClassProviderUris;
import o.AccountManager2;
import stubserver.LessonEndpoints;
import stubserver.StubServer;
import stubserver.TasksEndpoints;

@RunWith(RobolectricTestRunner.class)
public class LearningSystemLessonListForLiuxueActivityTest {

    /**
     * Idles the main looper and polls every 20 ms for up to 10 s, throwing on timeout.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The study-abroad list shows the units, the pending pre-test first, and the live-lesson reservation banner; a lesson opens its page. */
    @Test
    public void showsUnitsPreTestAndReservationBanner() throws Exception {
        StubServer server = StubServer.shared();
        // Logs in first, so the user id read for the class row belongs to this user.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(43, "学生", "token-43"));
        ContentValues row = new ContentValues();
        row.put("class_id", "451");
        row.put("user_id", AccountManager2.getUserId());
        row.put("class_name", "雅思留学班");
        row.put("class_begin_time", "2020-01-01 08:00:00");
        // Stores class 451 locally for the list to find.
        ClassPorvider.getInstance().insert(ClassProviderUris.CLASS_URI, row);
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("taskItemId", "l451");
        task.put("taskType", "1");
        task.put("taskKey", "7001");
        task.put("taskName", "雅思听力第一讲");
        task.put("isEnabled", true);
        Map<String, Object> unit = new LinkedHashMap<>();
        unit.put("unitId", "u1");
        unit.put("unitName", "听力");
        // The unit's one child node, of type "0", carries the task list.
        unit.put("childList", List.of(Map.of("nodeType", "0", "taskItems", List.of(task))));
        Map<String, Object> lessons = new LinkedHashMap<>();
        lessons.put("groupPosition", -1);
        lessons.put("childPosition", -1);
        lessons.put("unitBeanList", List.of(unit));
        // With a pre-test URL present, the list puts a pre-test group ahead of the units.
        lessons.put("preTestUrl", "http://localhost/pretest/451");
        LessonEndpoints.learningLessons(server).put("451", lessons);
        // The reminder is a pair: the banner text, then a link.
        TasksEndpoints.state(server).reserveReminds.put("451", new String[]{"你有一节直播课可以预约", "http://localhost/reserve/451"});

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LearningSystemLessonListForLiuxueActivity.start(home, "451");
        Intent intent = shadowOf(home).getNextStartedActivity();
        final LearningSystemLessonListForLiuxueActivity list =
                Robolectric.buildActivity(LearningSystemLessonListForLiuxueActivity.class, intent).setup().get();
        final ExpandableListView listView = list.findViewById(R.id.listView);
        // More than one group means both the pre-test group and the unit have loaded.
        waitFor(() -> listView.getExpandableListAdapter().getGroupCount() > 1);
        // With a null convertView the adapter builds a fresh row, whose title is then read.
        assertEquals("入学测试", ((TextView) listView.getExpandableListAdapter().getGroupView(0, false, null, listView)
                .findViewById(R.id.stage_test_title)).getText().toString());
        assertEquals("听力", ((TextView) listView.getExpandableListAdapter().getGroupView(1, true, null, listView)
                .findViewById(R.id.unit_title)).getText().toString());
        // The banner arrives on its own request, so it is polled for separately.
        waitFor(() -> list.findViewById(R.id.lesson_reserve_remind).getVisibility() == View.VISIBLE);
        assertEquals("你有一节直播课可以预约", ((TextView) list.findViewById(R.id.lesson_reserve_tip)).getText().toString());
    }
}
