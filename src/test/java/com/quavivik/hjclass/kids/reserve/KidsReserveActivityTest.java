/*
 * Runs the adult reservation flow from KidsReserveActivity. It logs in user 73 and seeds class
 * "ra1" with base info and one half-hour slot two days ahead. It then starts the page via
 * startForAdult, reaches the by-date tab inside the ViewPager, picks the only day and the only
 * teacher row, and submits the confirmation dialog. Finally it checks that the page finishes, that
 * SpokenClassActivity starts with the class and lesson ids, and that the server recorded the
 * lesson for the chosen teacher.
 */
package com.quavivik.hjclass.kids.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.spoken.classes.SpokenClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.KidsspokenEndpoints;
import stubserver.StubServer;

/** Reserving an adult HiTalk live lesson by date from the reservation page: the class home opens on the booked lesson. */
@RunWith(RobolectricTestRunner.class)
public class KidsReserveActivityTest {

    /**
     * Bounded wait of up to 200 rounds of main-looper idle plus a 25 ms sleep. It returns silently
     * if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Two days from now as yyyy-MM-dd. It prefixes the seeded slot's start and end times.
     */
    private static final String DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis() + 2L * 24 * 3600 * 1000);

    @Test
    public void reserveByDateForAnAdultClass() throws Exception {
        StubServer server = StubServer.shared();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(73, "学生", "tok73"));
        Map<String, Object> base = new LinkedHashMap<>();
        base.put("maxDays", 7);
        base.put("restTickets", 10);
        KidsspokenEndpoints.reserveBaseInfo(server).put("ra1", base);
        Map<String, Object> teacher = new LinkedHashMap<>();
        teacher.put("teacherId", "rt1");
        teacher.put("teacherName", "Tom");
        teacher.put("points", 1);
        List<Map<String, Object>> teachers = new ArrayList<>();
        teachers.add(teacher);
        Map<String, Object> slot = new LinkedHashMap<>();
        slot.put("startTime", DAY + " 20:00:00");
        slot.put("endTime", DAY + " 20:30:00");
        slot.put("teacherList", teachers);
        KidsspokenEndpoints.kidsReserveSlots(server, "ra1").add(slot);

        Activity caller = Robolectric.setupActivity(Activity.class);
        KidsReserveActivity.startForAdult(caller, "ra1", "rl1", "问路英语");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        KidsReserveActivity page = Robolectric.buildActivity(KidsReserveActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.content_view_pager);
        // An adapter alone is not enough: the fragments must also be attached before the first tab
        // can create its view.
        waitFor(() -> pager.getAdapter() != null && page.getSupportFragmentManager().getFragments().size() > 0);
        // The tab is taken from the adapter's item 0 and cast, so in this adult flow the by-date
        // tab must be the first page.
        HitalkAdultReserveByDateFragment tab = (HitalkAdultReserveByDateFragment) ((KidsReserveFragmentAdapter) pager.getAdapter()).getItem(0);
        waitFor(() -> tab.getView() != null);

        KidsReserveTabIndicator days = tab.getView().findViewById(R.id.kids_reserve_calendar);
        // Waits until the day indicator holds exactly one tab, the day of the seeded slot, before
        // tapping it.
        waitFor(() -> days.getChildCount() == 1);
        days.getChildAt(0).performClick();
        ExpandableListView list = tab.getView().findViewById(R.id.kids_reserve_list);
        // One laid-out group row means the seeded half hour is listed. After expandGroup, its
        // teacher becomes the child row at flat position 1, which is what performItemClick
        // targets.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1 && list.getChildCount() == 1);
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(1), 1, 0);
        // The latest dialog is the confirmation opened by the teacher click.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_kids_confirm_dialog_submit).performClick();
        waitFor(page::isFinishing);

        assertTrue(page.isFinishing());
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(SpokenClassActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("ra1", home.getStringExtra("param_class_id"));
        assertEquals("rl1", home.getStringExtra("param_reserve_lesson_id"));
        // Taking the last entry, not the first, picks this test's booking even if the shared list
        // for ra1 already held others.
        Map<String, Object> booked = KidsspokenEndpoints.kidsLessons(server, "ra1").get(KidsspokenEndpoints.kidsLessons(server, "ra1").size() - 1);
        assertEquals("rt1", ((Map<?, ?>) booked.get("teacherInfo")).get("teacherId"));
        assertEquals("rl1", booked.get("lessonId"));
    }
}
