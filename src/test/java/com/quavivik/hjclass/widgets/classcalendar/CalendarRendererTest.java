/*
 * Checks the month view's selected-day circle by drawing it into a bitmap and reading one pixel. A
 * seven-day week is built with one day flagged as today. The same list is set up twice with a
 * different selection, and each check measures, lays out and draws the view again, so the second
 * pixel reflects the new selection.
 */
package com.quavivik.hjclass.widgets.classcalendar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.haibin.calendarview.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The month renderer marks the selected day with a circle: orange on today, gray on another day. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarRendererTest {

    /**
     * Builds days 1 to 7 of one fixed month, all flagged as the current month. Only the day whose
     * number equals today is flagged as the current day, so week(3) makes index 2 today.
     */
    private static List<Calendar> week(int today) {
        List<Calendar> days = new ArrayList<>();
        for (int d = 1; d <= 7; d++) {
            Calendar c = new Calendar();
            c.setYear(2026);
            c.setMonth(12);
            c.setDay(d);
            c.setCurrentMonth(true);
            c.setCurrentDay(d == today);
            days.add(c);
        }
        return days;
    }

    /**
     * The index must be the selected day's position, because the helper does not know which day is
     * selected. With 700 pixels split over seven cells, each cell is 100 wide. For index 2 the
     * sampled pixel is x = 2*100+50-14 = 236, y = 48.
     */
    private static int centreOfSelectedCell(CustomMonthView view, int index) {
        // EXACTLY fixes the size whatever the view asks for, so the cell arithmetic used for the
        // pixel position holds.
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 700, 100);
        Bitmap bitmap = Bitmap.createBitmap(700, 100, Bitmap.Config.ARGB_8888);
        // Pixels are only painted because the class runs under native graphics mode. The ARGB_8888
        // bitmap keeps alpha, so getPixel can be compared with the opaque parseColor values.
        view.draw(new Canvas(bitmap));
        // inside the circle (18px radius at mdpi), left of the day number in its middle
        return bitmap.getPixel(index * 100 + 50 - 14, 50 - 2);
    }

    @Test
    public void selectedTodayIsOrangeAndAnotherSelectedDayIsGray() {
        Activity host = Robolectric.setupActivity(Activity.class);
        CustomMonthView view = new CustomMonthView(host);
        List<Calendar> days = week(3);

        // Selecting index 2, which week(3) flagged as today, expects the orange circle.
        view.setup(days, days.get(2));
        assertEquals(Color.parseColor("#FFAC30"), centreOfSelectedCell(view, 2));

        // Index 4 is day 5, which is not today, so the gray circle is expected on the same view
        // and list.
        view.setup(days, days.get(4));
        assertEquals(Color.parseColor("#666666"), centreOfSelectedCell(view, 4));
    }
}
