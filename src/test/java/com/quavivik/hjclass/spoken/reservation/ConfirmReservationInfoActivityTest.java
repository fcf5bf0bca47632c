/*
 * Opens the spoken reservation confirmation screen from a hand-built ReservationDetailModel, taps
 * confirm and checks the booking list kept by the stub server. The screen is started for result,
 * so its intent is taken from getNextStartedActivityForResult. On success a dialog with an OK
 * button appears, and tapping OK finishes the screen with RESULT_OK. Booking the same teacher and
 * start time a second time is expected to bring up a different dialog, keep the screen open and
 * add no booking.
 */
package com.quavivik.hjclass.spoken.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.spoken.classes.model.ReservationDetailModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.KidsspokenEndpoints;
import stubserver.StubServer;

/** The spoken reservation's confirmation page books the chosen time with the teacher. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmReservationInfoActivityTest {

    /**
     * Polls at most 200 times, draining the main looper and sleeping 25 ms each round, and returns
     * quietly if the condition never holds.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * The model's date, time, lesson, teacher and cost fields are what the screen displays. The
     * cost of 12 is why the cost label is expected to read 12 points. start passes the class id,
     * lesson id, the chosen start time and a fixed end time.
     */
    private static ConfirmReservationInfoActivity open(String teacherId, String start) {
        Activity host = Robolectric.setupActivity(Activity.class);
        ReservationDetailModel model = new ReservationDetailModel();
        model.mTitleDate = "2026年12月20日 周日";
        model.mTitleTime = "19:00-19:30";
        model.mLessonName = "点餐英语";
        model.mTeacherId = teacherId;
        model.mTeacherName = "Tom";
        model.mCostPoint = "12";
        ConfirmReservationInfoActivity.start(host, "sc1", "sl1", start, "2026-12-20 19:30:00", model);
        // The host started the screen for result, so only the for-result variant returns its
        // intent.
        return Robolectric.buildActivity(ConfirmReservationInfoActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void confirmBooksTheLesson() throws Exception {
        StubServer server = StubServer.shared();
        ConfirmReservationInfoActivity screen = open("st1", "2026-12-20 19:00:00");
        assertEquals("本次预约消耗 12点", ((TextView) screen.findViewById(R.id.tv_confirm_reservation_info_cost_point)).getText().toString());

        screen.findViewById(R.id.btn_confirm_reservation_info).performClick();
        // The success dialog is told apart from other dialogs by having the OK button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_reservation_success_dialog_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_reservation_success_dialog_ok).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The last entry of the server's booking list is the newest booking. Its teacherId,
        // lessonId and startTime must match what open and start passed in.
        Map<String, String> booked = KidsspokenEndpoints.spokenReservations(server).get(KidsspokenEndpoints.spokenReservations(server).size() - 1);
        assertEquals("st1", booked.get("teacherId"));
        assertEquals("sl1", booked.get("lessonId"));
        assertEquals("2026-12-20 19:00:00", booked.get("startTime"));
    }

    @Test
    public void aTakenTimeIsRefused() throws Exception {
        StubServer server = StubServer.shared();
        // The first booking of teacher st2 at this start time goes through. The wait lasts until
        // the server has recorded it.
        open("st2", "2026-12-21 08:00:00").findViewById(R.id.btn_confirm_reservation_info).performClick();
        waitFor(() -> KidsspokenEndpoints.spokenReservations(server).stream().anyMatch(b -> "st2".equals(b.get("teacherId"))));
        // The booking count is kept so the check at the end can show that the refused attempt
        // added nothing.
        int count = KidsspokenEndpoints.spokenReservations(server).size();

        ConfirmReservationInfoActivity again = open("st2", "2026-12-21 08:00:00");
        again.findViewById(R.id.btn_confirm_reservation_info).performClick();
        // Waits for the second request to the reserve endpoint and for a showing dialog that lacks
        // the OK button, meaning it is not the success dialog.
        waitFor(() -> server.requestsTo("/api/spoken/reserve").size() >= 2 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_reservation_success_dialog_ok) == null);
        // One more idle runs any tasks posted after the condition first held, before the dialog
        // and finishing state are checked.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(shown.findViewById(R.id.btn_reservation_success_dialog_ok) == null);
        assertFalse(again.isFinishing());
        assertEquals(count, KidsspokenEndpoints.spokenReservations(server).size());
    }
}
