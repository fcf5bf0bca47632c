/*
 * Builds a SpokenRuleDialog from a SpokenPeriodInfo and checks the formatted period, the count of
 * lessons still to book and the rule text, or, for a delayed period, that the date and count lines
 * are hidden. The boolean passed to the dialog also differs between the two tests, but only the
 * delay flag is tied by the assertions to what gets hidden.
 */
package com.quavivik.hjclass.spoken.classes.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.SpokenPeriodInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The study-rule dialog shows the period, the lessons still to book, and hides them for a delayed period. */
@RunWith(RobolectricTestRunner.class)
public class SpokenRuleDialogTest {

    /**
     * The same period for both tests; only the delay flag varies.
     */
    private static SpokenPeriodInfo period(boolean delay) {
        SpokenPeriodInfo info = new SpokenPeriodInfo();
        info.setBeginTime("2026-12-14 00:00:00");
        info.setEndTime("2027-01-10 23:59:59");
        info.setLeftTimeDesc("剩24天");
        info.setCanReserveCount(10);
        info.setReservedCount(7);
        info.setRuleDescription("每周期需完成10节直播课");
        info.setDelay(delay);
        return info;
    }

    @Test
    public void showsThePeriodAndTheLessonsLeftToBook() {
        Activity host = Robolectric.setupActivity(Activity.class);
        SpokenRuleDialog dialog = new SpokenRuleDialog(host, period(false), true);
        dialog.show();

        // Begin and end times are reformatted as year, month and day text, joined by a dash, with
        // the left-time description appended in parentheses.
        assertEquals("2026年12月14日-2027年1月10日(剩24天)",
                ((TextView) dialog.findViewById(R.id.tv_date_spoken_rule_dialog)).getText().toString());
        // The number still to book is canReserveCount minus reservedCount: 10 - 7 = 3.
        assertEquals("本周期的直播课还可预约3节，请及时预约以免逾期作废",
                ((TextView) dialog.findViewById(R.id.tv_residue_lesson_num_spoken_rule_dialog)).getText().toString());
        assertEquals("每周期需完成10节直播课",
                ((TextView) dialog.findViewById(R.id.tv_description_spoken_rule_dialog)).getText().toString());
    }

    @Test
    public void delayedPeriodHidesTheDetails() {
        Activity host = Robolectric.setupActivity(Activity.class);
        SpokenRuleDialog dialog = new SpokenRuleDialog(host, period(true), false);
        dialog.show();

        // With delay set, both the date line and the lessons-left line are gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_date_spoken_rule_dialog).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_residue_lesson_num_spoken_rule_dialog).getVisibility());
    }
}
