/*
 * Fills the stub server's study report and one week's measures, then opens StudyReportActivity
 * through its static starter from a plain caller activity. It checks the level, the upgrade tip, a
 * formatted week row and the share dialog. The report fields and the week key must be in place
 * before the activity is built, because the checks wait on what it loads.
 */
package com.quavivik.hjclass.activity.studyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ClasshomeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StudyReportActivityTest {

    /**
     * Polls for up to 10 seconds, idling the main looper, testing the condition and then sleeping
     * 20 ms each round. On timeout it throws an AssertionError, so a screen that never fills fails
     * here and not at a later assert.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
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

    /** Opened as the class screens open it: level, growth tip and this week's measures show; share opens the share panel. */
    @Test
    public void showsTheReportAndThisWeek() throws Exception {
        StubServer server = StubServer.shared();
        Map<String, Object> report = ClasshomeEndpoints.studyReport(server);
        report.put("level", 2);
        report.put("growth_value", "3/10");
        report.put("gap", "再学3课升级");
        report.put("share_title", "我的学习报告");
        // This week's tab starts a whole number of weeks after 2016-05-09.
        LocalDate start = LocalDate.of(2016, 5, 9);
        // Integer division counts whole weeks since the start. If today is 20 days after it, 20 /
        // 7 = 2, and the key is the start plus 14 days, the first day of the current seven-day
        // block.
        String week = start.plusWeeks(ChronoUnit.DAYS.between(start, LocalDate.now()) / 7).toString();
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("name", "完成课程");
        item.put("mine", "3");
        item.put("average", "2");
        items.add(item);
        // The measures are stored under that date string, so they must show on this week's page.
        ClasshomeEndpoints.weekReports(server).put(week, items);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The starter only sends an intent from the caller, and the activity is then built from
        // the captured intent.
        StudyReportActivity.startStudyReportActivity(caller);
        Intent it = shadowOf(caller).getNextStartedActivity();
        final StudyReportActivity a = Robolectric.buildActivity(StudyReportActivity.class, it).setup().get();

        final TextView level = (TextView) a.findViewById(R.id.tv_study_level);
        // A level of 2 must display as "LV2"; waiting on it also covers the report load.
        waitFor(() -> "LV2".equals(level.getText().toString()));
        TextView tip = (TextView) a.findViewById(R.id.upgradeTip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("再学3课升级", tip.getText().toString());

        // The week pages sit inside the detail pager, so rowsOf searches the whole tree. Some
        // page's first row must read the measure with mine 3 and average 2 in its formatted form.
        waitFor(() -> {
            for (LinearLayout rows : rowsOf(a.findViewById(R.id.vp_study_detail))) {
                if (rows.getChildCount() > 0 && "完成课程：3（班级平均 2）".equals(((TextView) rows.getChildAt(0)).getText().toString())) {
                    return true;
                }
            }
            return false;
        });

        a.findViewById(R.id.ib_class_report_share).performClick();
        // getLatestDialog returns the last dialog shown, so the share panel must be a Dialog that
        // is still showing.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
    }

    /**
     * Depth-first collection of every view, the root included, whose id is the week-items id; the
     * pager can hold several pages with that same id, and findViewById would return only one of
     * them.
     */
    private static List<LinearLayout> rowsOf(View root) {
        List<LinearLayout> found = new ArrayList<>();
        if (root.getId() == R.id.ll_study_report_week_items) {
            found.add((LinearLayout) root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                found.addAll(rowsOf(g.getChildAt(i)));
            }
        }
        return found;
    }
}
