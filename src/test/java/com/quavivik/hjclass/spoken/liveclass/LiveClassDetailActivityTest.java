/*
 * Drives the live-class detail screen under Robolectric against the shared stub server, seeding a
 * reservation map and reading the same map object back to see what the server changed. Each test
 * logs a user in, launches the screen through its own start helper and polls until the
 * asynchronous load has filled the views. The first test cancels through the confirmation dialog,
 * then reopens the screen and rebooks. The second flips the cancel flag between loading and
 * clicking, so the server refuses. The third changes the lesson status while the screen is open
 * and uses pause and resume to make it load again.
 */
package com.quavivik.hjclass.spoken.liveclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.kids.reserve.KidsReserveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.KidsspokenEndpoints;
import stubserver.StubServer;

/** The adult live-class detail: the reservation shows, cancelling asks first and then cancels it, and it can be booked again. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassDetailActivityTest {

    /**
     * Polls at most 200 times, draining pending main-looper tasks and then sleeping 25 ms, so
     * network callbacks posted from other threads get run. After roughly 5 s of sleeping it
     * returns without failing, and the assertion that follows reports the problem.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Returns a mutable LinkedHashMap so that the server, or the test itself, can change fields
     * such as cancelReservation and lessonStatus in place. The nested teacherInfo built with
     * Map.of is immutable. With cancelReservation set to true, the loaded screen offers cancelling
     * on its left button.
     */
    private static Map<String, Object> reservation(String id) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("classId", "lc1");
        r.put("lessonId", "ll1");
        r.put("lessonName", "餐厅点餐");
        r.put("beginTime", "2030-05-01 19:00:00");
        r.put("endTime", "2030-05-01 19:30:00");
        r.put("location", "room-8");
        r.put("lessonStatus", "reserved");
        r.put("cancelReservation", true);
        r.put("teacherInfo", Map.of("teacherId", "9", "teacherName", "Lucy", "teacherTitle", "外教", "foreignTeacher", true));
        return r;
    }

    private static Activity open(String reservationId) {
        return controller(reservationId).get();
    }

    private static ActivityController<LiveClassDetailActivity> controller(String reservationId) {
        // Logs user 72 in before the screen is created, so its requests run as a signed-in user.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(72, "学生", "tok72"));
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The screen is opened through its public start helper and the intent that helper fired is
        // captured, so the activity receives exactly the extras the helper sets. setup() then runs
        // create, start, resume and visible.
        LiveClassDetailActivity.start(caller, reservationId, LiveClassDetailActivity.PAGE_TYPE_LIVE_CLASS);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(LiveClassDetailActivity.class, intent).setup();
    }

    @Test
    public void cancelAReservationAndBookItAgain() throws Exception {
        Map<String, Object> booked = reservation("lr1");
        KidsspokenEndpoints.liveReservations(StubServer.shared()).put("lr1", booked);
        Activity page = open("lr1");
        TextView title = page.findViewById(R.id.tv_live_class_detail_class_title);
        // contentEquals compares the CharSequence from getText without converting it first, so the
        // poll works whatever text type the view holds.
        waitFor(() -> "餐厅点餐".contentEquals(title.getText()));
        assertEquals("餐厅点餐", title.getText().toString());
        assertEquals("Lucy", ((TextView) page.findViewById(R.id.tv_live_class_detail_teacher_name)).getText().toString());
        Button left = page.findViewById(R.id.btn_live_class_detail_left);
        assertEquals("取消预约", left.getText().toString());

        // The left button opens a confirmation dialog. Tapping its confirm button sends the cancel
        // request, and the test treats any dialog newer than ask as the reply.
        left.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_cancel_reservation_dialog_cancel).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != ask);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        // booked is the very map stored in the server, so these checks see the server's changes:
        // cancelling is no longer offered and rebooking is.
        assertEquals(false, booked.get("cancelReservation"));
        assertEquals(true, booked.get("reReserve"));

        // A fresh screen loads the reservation as it now stands on the server, so its left button
        // shows the rebook label instead of the cancel label.
        Activity again = open("lr1");
        Button rebook = again.findViewById(R.id.btn_live_class_detail_left);
        waitFor(() -> "重新预约".contentEquals(rebook.getText()));
        rebook.performClick();
        // Rebooking starts KidsReserveActivity and passes on the reservation's lessonId, which is
        // ll1 in the seeded map.
        Intent reserve = shadowOf(again).getNextStartedActivity();
        assertEquals(KidsReserveActivity.class.getName(), reserve.getComponent().getClassName());
        assertEquals("ll1", reserve.getStringExtra("lessonId"));
    }

    @Test
    public void aRefusedCancelShowsTheServersReason() throws Exception {
        Map<String, Object> late = reservation("lr2");
        KidsspokenEndpoints.liveReservations(StubServer.shared()).put("lr2", late);
        Activity page = open("lr2");
        Button left = page.findViewById(R.id.btn_live_class_detail_left);
        waitFor(() -> "取消预约".contentEquals(left.getText()));
        // The page has already loaded with cancelling allowed, so the button still shows the
        // cancel label. The server now refuses, and the next dialog must show the refusal reason.
        late.put("cancelReservation", false);
        left.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_cancel_reservation_dialog_cancel).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != ask);
        Dialog refused = ShadowDialog.getLatestDialog();
        // Looks through the refusal dialog's whole view tree for the reason text.
        assertTrue(hasText(refused.getWindow().getDecorView(), "距开课不足24小时，不能取消"));
    }

    @Test
    public void theAttendButtonShowsWhenTheClassOpensWhileThePageIsAway() throws Exception {
        Map<String, Object> later = reservation("lr3");
        // With cancelling off and the status reserved, the right-hand attend button is expected to
        // stay GONE.
        later.put("cancelReservation", false);
        KidsspokenEndpoints.liveReservations(StubServer.shared()).put("lr3", later);
        ActivityController<LiveClassDetailActivity> page = controller("lr3");
        TextView title = page.get().findViewById(R.id.tv_live_class_detail_class_title);
        waitFor(() -> "餐厅点餐".contentEquals(title.getText()));
        Button right = page.get().findViewById(R.id.btn_live_class_detail_right);
        assertEquals(View.GONE, right.getVisibility());

        // Changing the status while the screen is open has no visible effect until it reloads.
        // Pausing and resuming makes it fetch again, and the right button then shows the attend
        // label.
        later.put("lessonStatus", "enter");
        page.pause().resume();
        waitFor(() -> "进入教室".contentEquals(right.getText()));
        assertEquals("进入教室", right.getText().toString());
        assertEquals(View.VISIBLE, right.getVisibility());
    }

    /**
     * Depth-first search that returns true at the first TextView whose text equals text. Any other
     * leaf view gives false, and a ViewGroup recurses into its children in order.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
