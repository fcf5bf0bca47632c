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

/** Reserving a kids lesson by date: pick a day, a half hour and a teacher, confirm, and the class home opens. */
@RunWith(RobolectricTestRunner.class)
public class KidsReserveByDateFragmentTest {

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void pickATeacherAndConfirm() throws Exception {
        StubServer server = StubServer.shared();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis() + 2L * 24 * 3600 * 1000);
        Map<String, Object> teacher = new LinkedHashMap<>();
        teacher.put("teacherId", "dt1");
        teacher.put("teacherName", "Lucy");
        teacher.put("nationality", "英国");
        teacher.put("points", 2);
        List<Map<String, Object>> teachers = new ArrayList<>();
        teachers.add(teacher);
        Map<String, Object> slot = new LinkedHashMap<>();
        slot.put("startTime", day + " 18:00:00");
        slot.put("endTime", day + " 18:30:00");
        slot.put("teacherList", teachers);
        KidsspokenEndpoints.kidsReserveSlots(server, "dc1").add(slot);

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        KidsReserveByDateFragment tab = KidsReserveByDateFragment.newInstance("dc1", "dl1", 7, 10);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        KidsReserveTabIndicator days = tab.getView().findViewById(R.id.kids_reserve_calendar);
        waitFor(() -> days.getChildCount() == 1);
        days.getChildAt(0).performClick();

        ExpandableListView list = tab.getView().findViewById(R.id.kids_reserve_list);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1 && list.getChildCount() == 1);
        assertEquals("18:00-18:30", ((TextView) list.getChildAt(0).findViewById(R.id.tv_kids_reserve_time)).getText().toString());
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(1), 1, 0);

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("本次预约消耗 2 点", ((TextView) confirm.findViewById(R.id.tv_dialog_kids_confirm_summary)).getText().toString());
        confirm.findViewById(R.id.btn_kids_confirm_dialog_submit).performClick();
        waitFor(host::isFinishing);

        assertTrue(host.isFinishing());
        Intent classHome = shadowOf(host).getNextStartedActivity();
        assertEquals(SchemeActivity.class.getName(), classHome.getComponent().getClassName());
        Map<String, String> booked = KidsspokenEndpoints.kidsReservations(server).get(KidsspokenEndpoints.kidsReservations(server).size() - 1);
        assertEquals("dt1", booked.get("teacherId"));
        assertEquals(day + " 18:00:00", booked.get("startTime"));
    }
}
