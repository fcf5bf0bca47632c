/*
 * Stand-in for the haibin CalendarView library (com.haibin:calendarview), which no served registry
 * has: the layout that holds the calendar and the list below it; shrink() and expand() switch the
 * CalendarView inside between its week and month views (nothing is animated).
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean shrink() {
        return setMonthView(this, false);
    }

    public boolean expand() {
        return setMonthView(this, true);
    }

    private static boolean setMonthView(ViewGroup group, boolean monthView) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarView) {
                ((CalendarView) child).setMonthView(monthView);
                return true;
            }
            if (child instanceof ViewGroup && setMonthView((ViewGroup) child, monthView)) {
                return true;
            }
        }
        return false;
    }
}
