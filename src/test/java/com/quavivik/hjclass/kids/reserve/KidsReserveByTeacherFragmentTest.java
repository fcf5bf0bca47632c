/*
 * Checks the by-teacher tab. It seeds two teachers for class rc1 on the shared StubServer, adds
 * the tab to a plain FragmentActivity with commitNow, and waits until both rows are laid out. It
 * then checks the first row's summary, and that clicking the second row starts
 * AppointmentCalendarActivity with that teacher and the limits given to newInstance.
 */
package com.quavivik.hjclass.kids.reserve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.kids.appointment_calendar.AppointmentCalendarActivity;
import com.quavivik.hjclass.network.model.KidsReserveTeacherRespone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.KidsspokenEndpoints;
import stubserver.StubServer;

/** The by-teacher tab lists the class's teachers; a row opens that teacher's calendar with the tab's limits. */
@RunWith(RobolectricTestRunner.class)
public class KidsReserveByTeacherFragmentTest {

    /**
     * Bounded wait of up to 200 rounds of main-looper idle plus a 25 ms sleep. It returns silently
     * on timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Builds one teacher entry as a map. scheduledCount and hasFollowed make up the row summary
     * checked below.
     */
    private static Map<String, Object> teacher(String id, String name, int scheduled, boolean followed) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("teacherId", id);
        t.put("teacherNickName", name);
        t.put("countryName", "美国");
        t.put("scheduledCount", scheduled);
        t.put("hasFollowed", followed);
        return t;
    }

    @Test
    public void aRowOpensTheTeachersCalendar() throws Exception {
        StubServer server = StubServer.shared();
        KidsspokenEndpoints.classTeachers(server, "rc1").add(teacher("kt1", "Amy", 3, true));
        KidsspokenEndpoints.classTeachers(server, "rc1").add(teacher("kt2", "Bob", 0, false));

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // The 2 and 5 passed here come back as the calendar intent's maxCount and remindPoint
        // extras.
        KidsReserveByTeacherFragment tab = KidsReserveByTeacherFragment.newInstance("rc1", "rl1", 7, 2, 5, "", true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = tab.getView().findViewById(R.id.lv_kids_reserve_teacher);
        // Both counts are awaited: the adapter count shows the data arrived, and the child count
        // shows the rows exist as views for getChildAt.
        waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);

        // Amy's 3 lessons and followed flag produce this summary.
        assertEquals("上过3节课 | 已关注", ((TextView) list.getChildAt(0).findViewById(R.id.teacher_summary)).getText().toString());
        // Row 1 is Bob, so the intent must carry his id, kt2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent calendar = shadowOf(host).getNextStartedActivity();
        assertEquals(AppointmentCalendarActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals("kt2", ((KidsReserveTeacherRespone.TeacherInfo) calendar.getSerializableExtra("teacher_info")).teacherId);
        assertEquals(2, calendar.getIntExtra("maxCount", 0));
        assertEquals(5, calendar.getIntExtra("remindPoint", 0));
    }
}
