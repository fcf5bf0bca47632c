/*
 * Drives the kids by-date reservation tab, hosted directly in a plain FragmentActivity. confirmFor
 * seeds one 18:00-18:30 slot on DAY with one teacher, adds the tab, taps the single day and the
 * teacher row, and returns the confirmation dialog. One test submits it, follows the class home,
 * then cancels from KidsReserveDetailActivity and checks the server's points go from 10 to 8 and
 * back. The other test empties the slots first, so the server refuses and its reason appears in a
 * new dialog.
 */
package com.quavivik.hjclass.kids.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.KidsspokenEndpoints;
import stubserver.StubServer;

/** Reserving a kids lesson by date: pick a day, a half hour and a teacher, confirm, and the class home opens; the reservation can be cancelled. */
@RunWith(RobolectricTestRunner.class)
public class KidsReserveByDateFragmentTest {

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
     * Two days from now as yyyy-MM-dd. Every slot time, and the booked lesson's beginTime, start
     * with it.
     */
    private static final String DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis() + 2L * 24 * 3600 * 1000);

    /** One half hour (18:00) of DAY with one teacher; the confirmation sheet of it is returned. */
    private static Dialog confirmFor(String classId, String teacherId, FragmentActivity host) throws Exception {
        Map<String, Object> teacher = new LinkedHashMap<>();
        teacher.put("teacherId", teacherId);
        teacher.put("teacherName", "Lucy");
        teacher.put("nationality", "英国");
        // This 2 is the cost that the confirmation summary reports and that the server subtracts
        // from restTickets: 10 − 2 = 8.
        teacher.put("points", 2);
        List<Map<String, Object>> teachers = new ArrayList<>();
        teachers.add(teacher);
        Map<String, Object> slot = new LinkedHashMap<>();
        slot.put("startTime", DAY + " 18:00:00");
        slot.put("endTime", DAY + " 18:30:00");
        slot.put("teacherList", teachers);
        KidsspokenEndpoints.kidsReserveSlots(StubServer.shared(), classId).add(slot);

        KidsReserveByDateFragment tab = KidsReserveByDateFragment.newInstance(classId, "dl1", 7, 10);
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        KidsReserveTabIndicator days = tab.getView().findViewById(R.id.kids_reserve_calendar);
        waitFor(() -> days.getChildCount() == 1);
        days.getChildAt(0).performClick();

        ExpandableListView list = tab.getView().findViewById(R.id.kids_reserve_list);
        // The time label combines the slot's start and end times, here giving 18:00-18:30.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1 && list.getChildCount() == 1);
        assertEquals("18:00-18:30", ((TextView) list.getChildAt(0).findViewById(R.id.tv_kids_reserve_time)).getText().toString());
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // After expanding, flat position 0 is the half-hour group and position 1 is its only
        // teacher.
        list.performItemClick(list.getChildAt(1), 1, 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickATeacherAndConfirmThenCancelItFromItsDetailPage() throws Exception {
        StubServer server = StubServer.shared();
        // Wrapped in a LinkedHashMap so the entry can be changed later, which a Map.of map alone
        // would not allow.
        KidsspokenEndpoints.reserveBaseInfo(server).put("dc1", new LinkedHashMap<>(Map.of("restTickets", 10)));
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Dialog confirm = confirmFor("dc1", "dt1", host);
        assertEquals("本次预约消耗 2 点", ((TextView) confirm.findViewById(R.id.tv_dialog_kids_confirm_summary)).getText().toString());
        confirm.findViewById(R.id.btn_kids_confirm_dialog_submit).performClick();
        waitFor(host::isFinishing);

        assertTrue(host.isFinishing());
        Intent classHome = shadowOf(host).getNextStartedActivity();
        // In this kids flow the class home is opened through SchemeActivity.
        assertEquals(SchemeActivity.class.getName(), classHome.getComponent().getClassName());
        // The class home lists it, and it cost its points.
        Map<String, Object> booked = KidsspokenEndpoints.kidsLessons(server, "dc1").get(0);
        assertEquals("dt1", ((Map<?, ?>) booked.get("teacherInfo")).get("teacherId"));
        assertEquals(DAY + " 18:00:00", booked.get("beginTime"));
        // 10 minus the teacher's 2 points.
        assertEquals(8, KidsspokenEndpoints.reserveBaseInfo(server).get("dc1").get("restTickets"));

        // The reservationId returned by the server ties the detail page to this booking.
        KidsReserveDetailActivity.start(host, "dc1", "dl1", (String) booked.get("reservationId"));
        android.app.Activity detail = Robolectric.buildActivity(KidsReserveDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView button = detail.findViewById(R.id.tv_btn_reserve_reserve_detail);
        // The cancel label appears once the detail has loaded for an active reservation.
        waitFor(() -> "取消预约".contentEquals(button.getText()));
        detail.findViewById(R.id.rl_btn_reserve_reserve_detail).performClick();
        // The first dialog asks for confirmation. Its button is found by its text.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消预约").performClick();
        // The latest dialog is searched again on each poll, because the success text may come in a
        // newer dialog.
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消预约成功") != null);
        assertTrue(KidsspokenEndpoints.kidsLessons(server, "dc1").isEmpty());
        // Cancelling returns the 2 points, bringing restTickets back to 10.
        assertEquals(10, KidsspokenEndpoints.reserveBaseInfo(server).get("dc1").get("restTickets"));
    }

    @Test
    public void aTakenTeacherIsRefusedWithTheServersReason() throws Exception {
        StubServer server = StubServer.shared();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Dialog confirm = confirmFor("dc2", "dt2", host);
        // The slots are cleared after the dialog has opened, so the screen still offers the
        // teacher while the server no longer has the slot.
        KidsspokenEndpoints.kidsReserveSlots(server, "dc2").clear(); // someone else booked her meanwhile
        confirm.findViewById(R.id.btn_kids_confirm_dialog_submit).performClick();
        // This is an identity comparison, so any newer dialog ends the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);

        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused != confirm && refused.isShowing());
        assertTrue(find(refused.getWindow().getDecorView(), "该时段老师已被约满") != null);
        // A refusal must leave the host running.
        assertTrue(!host.isFinishing());
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly. contentEquals also
     * matches a styled CharSequence. Views that are not groups fail the loop's instanceof test, so
     * leaves are skipped, and null means no match anywhere in the tree.
     */
    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
