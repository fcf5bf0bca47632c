/*
 * Seeds the stub server with a lesson for class sr1, worth 6 points, and one time slot tomorrow
 * with a single teacher. It then opens the old spoken reservation screen, picks a day in its week
 * calendar and taps the teacher row in the expandable list. It checks that the lesson name and
 * points appear and that ConfirmReservationInfoActivity is started.
 */
package com.quavivik.hjclass.spoken.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.spoken.classes.view.SpokenReserveWeekCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.KidsspokenEndpoints;
import stubserver.StubServer;

/** The old spoken reservation: the week shows the lesson and points, a day lists its teachers, a teacher leads to the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class SpokenReserveActivityTest {

    /**
     * Polls at most 200 times, draining the main looper and sleeping 25 ms each round, and returns
     * quietly if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void pickADayAndATeacher() throws Exception {
        StubServer server = StubServer.shared();
        // The slot day is now plus 24 h, formatted as yyyy-MM-dd in the default locale, so its
        // 21:00 start is always later than the moment the test runs.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis() + 24L * 3600 * 1000);
        Map<String, Object> lesson = new LinkedHashMap<>();
        lesson.put("lessonName", "购物英语");
        lesson.put("points", 6);
        // The lesson is keyed by class id and lesson id joined with a colon, matching the sr1 and
        // srl1 passed to start below.
        KidsspokenEndpoints.spokenReserveLessons(server).put("sr1:srl1", lesson);
        Map<String, Object> slot = new LinkedHashMap<>();
        slot.put("startTime", day + " 21:00:00");
        slot.put("endTime", day + " 21:30:00");
        // Each slot holds a lessonList whose entries hold a teacherList. Here there is one lesson
        // with one teacher, which is why exactly one group is expected.
        slot.put("lessonList", List.of(Map.of("teacherList", List.of(Map.of("teacherId", "st9", "teacherName", "Mia", "points", 2)))));
        KidsspokenEndpoints.spokenReserveSlots(server, "sr1").add(slot);

        Activity caller = Robolectric.setupActivity(Activity.class);
        SpokenReserveActivity.start(caller, "sr1", "srl1");
        SpokenReserveActivity page = Robolectric.buildActivity(SpokenReserveActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView name = page.findViewById(R.id.spoken_reserve_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("购物英语", name.getText().toString());
        assertEquals("剩余点数：6", ((TextView) page.findViewById(R.id.spoken_reserve_points)).getText().toString());

        SpokenReserveWeekCalendarView week = page.findViewById(R.id.spoken_reserve_calendar);
        // Tapping child 1 of the week view selects a day. The wait below only passes if that day's
        // slots include the seeded one.
        week.getChildAt(1).performClick();
        ExpandableListView list = page.findViewById(R.id.spoken_reserve_list);
        // Waits for the adapter to hold one group and for the list to show one row, the collapsed
        // group header.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1 && list.getChildCount() == 1);
        // Expanding group 0 places its teacher row at list position 1, right under the header. The
        // idle lets the list add that row before it is read.
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mia", ((TextView) list.getChildAt(1).findViewById(R.id.teacher_name)).getText().toString());
        // Clicks the teacher row at flat position 1, which is what starts the confirmation screen.
        list.performItemClick(list.getChildAt(1), 1, 0);

        Intent confirm = shadowOf(page).getNextStartedActivity();
        assertNotNull(confirm);
        assertEquals(ConfirmReservationInfoActivity.class.getName(), confirm.getComponent().getClassName());
    }
}
