/*
 * Drives the teacher calendar screen end to end against the shared StubServer. Each test seeds
 * that teacher's half-hour slot map, launches the calendar through its static start method from a
 * plain host activity, taps cells in tomorrow's column, and checks the booking button, the summary
 * text or the toast. Loading and booking happen asynchronously, so every step that depends on the
 * server goes through waitFor, which keeps pumping the main looper until the condition holds.
 */
package com.quavivik.hjclass.kids.appointment_calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.KidsReserveTeacherRespone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import stubserver.KidsspokenEndpoints;
import stubserver.StubServer;

/** Booking in a teacher's calendar: choose a free half hour, confirm, and the server holds it. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentCalendarActivityTest {

    /**
     * Date prefix for tomorrow's slot keys, so a key reads as this value followed by " 10:00". It
     * is computed once when the class loads, from the clock plus 24 hours, in the default locale.
     */
    private static final String TOMORROW = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            .format(System.currentTimeMillis() + 24L * 3600 * 1000);

    /**
     * Polls at most 200 times, idling the main looper and sleeping 25 ms between checks, so it
     * gives up after about 5 seconds. It returns quietly on timeout, and the assertion that
     * follows is what fails.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * The intent that start() recorded on the host is passed to buildActivity, so the screen
     * receives exactly the extras start() packs. The list only has an adapter once the slot data
     * has arrived.
     */
    private static AppointmentCalendarActivity open(String teacherId, int points) throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        KidsReserveTeacherRespone.TeacherInfo teacher = new KidsReserveTeacherRespone.TeacherInfo();
        teacher.teacherId = teacherId;
        teacher.teacherNickName = "Amy";
        teacher.countryName = "美国";
        AppointmentCalendarActivity.start(host, teacher, "ac1", "kl1", points, 2, 7, true);
        Intent started = shadowOf(host).getNextStartedActivity();
        AppointmentCalendarActivity screen = Robolectric.buildActivity(AppointmentCalendarActivity.class, started).setup().get();
        ListView content = screen.findViewById(R.id.lv_data_content);
        waitFor(() -> content.getAdapter() != null);
        return screen;
    }

    /** Taps the cell of tomorrow (column 1) at the half hour of the row. */
    private static void tap(AppointmentCalendarActivity screen, int row) {
        ListView content = screen.findViewById(R.id.lv_data_content);
        ((ViewGroup) content.getAdapter().getView(row, null, content)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bookAFreeHalfHour() throws Exception {
        StubServer server = StubServer.shared();
        Map<String, Integer> slots = KidsspokenEndpoints.teacherSlots(server, "t-cal1");
        // In this map, 0 marks a free half hour and 2 a taken one. After the booking, the test
        // expects the free slot to read 1.
        slots.put(TOMORROW + " 10:00", 0);
        slots.put(TOMORROW + " 10:30", 2);
        AppointmentCalendarActivity screen = open("t-cal1", 5);

        tap(screen, 21); // 10:30 is taken: nothing is chosen
        // The make-appointment button stays disabled while nothing is chosen.
        assertTrue(!screen.findViewById(R.id.btn_make_appointment).isEnabled());
        tap(screen, 20); // 10:00
        assertEquals("已选1节课，共1课时点", ((TextView) screen.findViewById(R.id.tv_appointment_summary)).getText().toString());

        screen.findViewById(R.id.btn_make_appointment).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);

        // The slot map is read back after confirming, so the booking must have reached the server
        // and not only the screen.
        assertEquals(Integer.valueOf(1), slots.get(TOMORROW + " 10:00"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tooFewPointsChooseNothing() throws Exception {
        StubServer server = StubServer.shared();
        KidsspokenEndpoints.teacherSlots(server, "t-cal2").put(TOMORROW + " 09:00", 0);
        // With zero points, tapping even a free half hour is refused with a toast and nothing is
        // chosen.
        AppointmentCalendarActivity screen = open("t-cal2", 0);

        tap(screen, 18);
        assertEquals("剩余课时点不足", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.findViewById(R.id.btn_make_appointment).isEnabled());
    }
}
