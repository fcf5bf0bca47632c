/*
 * Stand-in for the haibin CalendarView library (com.haibin:calendarview), which no served registry
 * has: the layout that holds the calendar and the list below it; shrink() and expand() switch the
 * CalendarView inside between its week and month views (nothing is animated). The library's drag
 * in its plainest form: a vertical drag or fling past the touch slop over the layout switches at
 * once, down to the month (not while the list below can still scroll up), up to the week.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    private float downY;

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

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return true;
    }

    /** True when the drag switched the view (the rest of the gesture is then the layout's). */
    private boolean drag(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        }
        float dy = e.getY() - downY;
        if (e.getAction() != MotionEvent.ACTION_MOVE || Math.abs(dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            return false;
        }
        return dy > 0 ? !getChildAt(getChildCount() - 1).canScrollVertically(-1) && expand() : shrink();
    }

    private static boolean setMonthView(ViewGroup group, boolean monthView) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarView) {
                return ((CalendarView) child).setMonthView(monthView);
            }
            if (child instanceof ViewGroup && setMonthView((ViewGroup) child, monthView)) {
                return true;
            }
        }
        return false;
    }
}
