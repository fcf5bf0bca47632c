/*
 * Feeds SpokenReserveWeekCalendarView seven days plus a status map keyed by each day's key, then
 * taps days and records the dates it reports through the callback. Dates are set first and
 * statuses applied afterwards; by the time applyStatuses returns, today has already been reported
 * as chosen.
 */
package com.quavivik.hjclass.spoken.classes.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import o.CalendarDay;

/** The reservation week: today is chosen once the statuses come; only days that can be booked take a tap. */
@RunWith(RobolectricTestRunner.class)
public class SpokenReserveWeekCalendarViewTest {

    @Test
    public void todayIsChosenAndOnlyBookableDaysTakeATap() {
        Activity host = Robolectric.setupActivity(Activity.class);
        SpokenReserveWeekCalendarView week = new SpokenReserveWeekCalendarView(host);
        final List<String> chosen = new ArrayList<>();
        week.setCalendarCallBack(chosen::add);
        List<CalendarDay> days = new ArrayList<>();
        HashMap<String, CalendarDay> statuses = new HashMap<>();
        // Seven consecutive days; only the first is today, and only the third, index 2, cannot be
        // booked.
        for (int i = 0; i < 7; i++) {
            CalendarDay day = new CalendarDay();
            day.key = "k" + i;
            day.date = "2026-12-" + (17 + i);
            day.day = 17 + i;
            day.week = "周" + i;
            day.today = i == 0;
            days.add(day);
            CalendarDay status = new CalendarDay();
            // Statuses are separate CalendarDay objects matched to the days through key, so only
            // canReserve is set on them.
            status.canReserve = i != 2;
            statuses.put(day.key, status);
        }
        week.setDates(days);
        week.applyStatuses(statuses);

        assertEquals("2026-12-17", chosen.get(0));
        TextView today = week.getChildAt(0).findViewById(R.id.calendar_day);
        // Today's cell shows the text 今 in place of its day number, drawn in white as the chosen
        // day.
        assertEquals("今", today.getText().toString());
        assertEquals(Color.WHITE, today.getCurrentTextColor());

        // Tapping the unbookable day adds nothing to the callback list; tapping the next bookable
        // day reports its date and turns its text white.
        week.getChildAt(2).performClick();
        assertEquals(1, chosen.size());
        week.getChildAt(1).performClick();
        assertEquals("2026-12-18", chosen.get(1));
        assertEquals(Color.WHITE, ((TextView) week.getChildAt(1).findViewById(R.id.calendar_day)).getCurrentTextColor());
    }
}
